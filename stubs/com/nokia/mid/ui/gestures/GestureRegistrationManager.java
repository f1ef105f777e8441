/* Stand-in for the Nokia gestures API (device API), which MicroEmulator lacks: it delivers only the drags fed to it through GestureRegistrationManager.feedDrag. Only the members the game calls. */
package com.nokia.mid.ui.gestures;

import java.util.Hashtable;

public class GestureRegistrationManager {
    private static final Hashtable zones = new Hashtable();
    private static final Hashtable listeners = new Hashtable();

    public static boolean register(Object container, GestureInteractiveZone zone) {
        zones.put(container, zone);
        return true;
    }

    public static void setListener(Object container, GestureListener listener) {
        listeners.put(container, listener);
    }

    public static void unregisterAll(Object container) {
        zones.remove(container);
        listeners.remove(container);
    }

    /** Feeds one drag on the container, as the device would report it. */
    public static void feedDrag(Object container, int dragDistanceX, int dragDistanceY) {
        GestureInteractiveZone zone = (GestureInteractiveZone) zones.get(container);
        GestureListener listener = (GestureListener) listeners.get(container);
        if (zone != null && listener != null && zone.isSetGesture(GestureInteractiveZone.GESTURE_DRAG))
            listener.gestureAction(container, zone, new GestureEvent(dragDistanceX, dragDistanceY));
    }
}
