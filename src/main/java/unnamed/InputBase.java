package unnamed;

import com.taltavik.platform.Logger;

/**
 * Base of the swipe input that uses the phone's gestures API (GestureHandler).
 */
public abstract class InputBase
{
    public abstract void unregister();

    /**
     * @throws ClassNotFoundException when the phone has no gestures API.
     */
    public static InputBase create() throws ClassNotFoundException
    {
        try {
            Class.forName("com.nokia.mid.ui.gestures.GestureRegistrationManager");
            return (InputBase) Class.forName("unnamed.GestureHandler").newInstance();
        } catch (Exception ex) {
            Logger.logMessage("No gestures API");
            throw new ClassNotFoundException("No API");
        }
    }
}
