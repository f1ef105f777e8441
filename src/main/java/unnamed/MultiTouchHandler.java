/*
 * Detects multipoint touch support through reflection and keeps the handler found. isSupported has
 * to be called first because it fills instance; each call replaces it.
 */
package unnamed;

import com.taltavik.platform.Logger;

public abstract class MultiTouchHandler
{
    public static  MultiTouchHandler instance;

    public static boolean isSupported(){
        instance = createInstance();
        return instance != null;
    }

    public abstract void unregister();

    private static MultiTouchHandler createInstance()
    {
        MultiTouchHandler instance = null;

        try
        {
            // only available when the Nokia multipoint touch API is present
            Class.forName("com.nokia.mid.ui.multipointtouch.MultipointTouch");
            instance = (MultiTouchHandler) Class.forName("unnamed.MultiTouchInput").newInstance();

        } catch (Exception e)
        {
            Logger.logMessage("No Multitouch API");
        }

        return instance;
    }
}
