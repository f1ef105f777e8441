/* Stand-in for the Nokia gestures API (device API), which MicroEmulator lacks: it delivers only the drags fed to it through GestureRegistrationManager.feedDrag. Only the members the game calls. */
package com.nokia.mid.ui.gestures;

public interface GestureListener {
    void gestureAction(Object container, GestureInteractiveZone zone, GestureEvent event);
}
