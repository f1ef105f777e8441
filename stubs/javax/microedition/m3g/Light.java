/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class Light {
    public static final int AMBIENT = 128;
    private int mode, color;
    private float intensity;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
