/* Stand-in for the Nokia gestures API (device API), which MicroEmulator lacks: it delivers only the drags fed to it through GestureRegistrationManager.feedDrag. Only the members the game calls. */
package com.nokia.mid.ui.gestures;

public class GestureEvent {
    private final int dragDistanceX, dragDistanceY;

    GestureEvent(int dragDistanceX, int dragDistanceY) {
        this.dragDistanceX = dragDistanceX;
        this.dragDistanceY = dragDistanceY;
    }

    public int getDragDistanceX() {
        return dragDistanceX;
    }

    public int getDragDistanceY() {
        return dragDistanceY;
    }
}
