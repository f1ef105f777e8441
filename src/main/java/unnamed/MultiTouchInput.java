/*
 * Registers with the device's multipoint touch service on construction and forwards each changed
 * pointer to the game controller according to its state. Delivery continues until unregister
 * removes the listener.
 */
package unnamed;

import com.nokia.mid.ui.multipointtouch.MultipointTouch;
import com.nokia.mid.ui.multipointtouch.MultipointTouchListener;
import com.taltavik.platform.GameMIDlet;

class MultiTouchInput extends MultiTouchHandler implements MultipointTouchListener {

    private MultipointTouch multiTouch;

    MultiTouchInput() {
        this.multiTouch = MultipointTouch.getInstance();
        multiTouch.addMultipointTouchListener(this);
    }

    public final void unregister() {
        multiTouch.removeMultipointTouchListener(this);
    }

    public void pointersChanged(int[] pointerIds) {
        // Each id in the batch is queried for its current state and coordinates.
        for (int i = 0; i < pointerIds.length; i++) {
            int id = pointerIds[i];
            int state = MultipointTouch.getState(id);
            int x = MultipointTouch.getX(id);
            int y = MultipointTouch.getY(id);
            // State 1 goes to the canvas controller's press handler, state 3 to the dragged
            // handler and state 2 to the released handler; other states are ignored.
            switch (state) {
                case 1:
                    GameMIDlet.instance.gameCanvas.controller.pointerPressed(id, x, y);
                    break;
                case 3:
                    GameController.pointerDragged(id, x, y);
                    break;
                case 2:
                    GameController.pointerReleased(id, x, y);
                    break;
                default:
                    break;
            }
        }
    }
}
