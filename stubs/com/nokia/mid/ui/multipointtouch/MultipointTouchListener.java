/* Stand-in for the Nokia multipoint touch API (device API), which MicroEmulator lacks: it delivers only the pointer changes fed to it through feed. Only the members the game calls. */
package com.nokia.mid.ui.multipointtouch;

public interface MultipointTouchListener {
    void pointersChanged(int[] pointerIds);
}
