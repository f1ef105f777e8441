/* Stand-in for JSR-211's RequestListener, which StoreFactory probes to find the in-app purchase support; MicroEmulator lacks it. It has no member the game calls. */
package javax.microedition.content;

public interface RequestListener {
}
