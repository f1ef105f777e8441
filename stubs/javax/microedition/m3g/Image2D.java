/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class Image2D {
    public static final int RGB = 99;
    private final int format;
    private Object image;
    private byte[] pixels;

    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }

    public Image2D(int format, int width, int height) {
        this.format = format;
    }

    public void set(int x, int y, int width, int height, byte[] pixels) {
        this.pixels = pixels;
    }
}
