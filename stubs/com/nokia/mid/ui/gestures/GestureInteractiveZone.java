/* Stand-in for the Nokia gestures API (device API), which MicroEmulator lacks: it delivers only the drags fed to it through GestureRegistrationManager.feedDrag. Only the members the game calls. */
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {
    public static final int GESTURE_DRAG = 0x4;
    private final int gestures;

    public GestureInteractiveZone(int gestures) {
        this.gestures = gestures;
    }

    public boolean isSetGesture(int gestureType) {
        return (gestures & gestureType) != 0;
    }
}
