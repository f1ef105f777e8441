/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;
    private int culling;
    private boolean perspectiveCorrection;

    public void setCulling(int mode) {
        culling = mode;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
