/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class Camera {
    private Transform projection;

    public void setGeneric(Transform transform) {
        projection = transform;
    }
}
