/*
 * Turns drag gestures on the game canvas into four swipe directions and passes each one to
 * GameController.handleSwipe, which forwards it to the current screen. The constructor registers
 * the drag zone and this listener; unregister removes all gesture registrations for the canvas.
 */
package unnamed;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.platform.GameMIDlet;

class GestureHandler extends InputBase implements GestureListener
{
    GestureHandler()
    {
        GestureInteractiveZone swipeAllZone = new GestureInteractiveZone(GestureInteractiveZone.GESTURE_DRAG);
        GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, swipeAllZone);

        GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this);
    }

    public final void unregister()
    {
        GestureRegistrationManager.unregisterAll(GameMIDlet.instance.gameCanvas);
    }

    public void gestureAction(Object object, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent)
    {
        // The axis with the larger drag distance decides the direction; equal distances fall to
        // the vertical branch.
        if (Math.abs(gestureEvent.getDragDistanceX()) > Math.abs(gestureEvent.getDragDistanceY()))
        {
            // Drags of 10 pixels or less on the dominant axis produce no event. For example, dx =
            // -30 and dy = 12 sends swipe left.
            if (Math.abs(gestureEvent.getDragDistanceX()) > 10)
            {
                if (gestureEvent.getDragDistanceX() > 0)
                {
                    // swipe right
                    GameController.handleSwipe(119);
                }
                else
                {
                    // swipe left
                    GameController.handleSwipe(118);
                }
            }
        }
        else
        {
            if (Math.abs(gestureEvent.getDragDistanceY()) > 10)
            {
                if (gestureEvent.getDragDistanceY() > 0)
                {
                    // swipe down
                    GameController.handleSwipe(121);
                }
                else
                {
                    // swipe up
                    GameController.handleSwipe(120);
                }
            }
        }
    }
}
