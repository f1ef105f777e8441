/*
 * Colour with four channels stored as shorts, plus shared constants for common colours. The
 * default constructor gives opaque white. The int constructor casts each channel to short without
 * clamping, so 256 stays 256 while 70000 wraps to 4464.
 */
package unnamed;

public final class RgbaColor {

    public short red;
    public short green;
    public short blue;
    public short alpha;
    public static final RgbaColor WHITE = new RgbaColor(255, 255, 255, 255);
    public static final RgbaColor RED = new RgbaColor(255, 0, 0, 255);
    static {
        new RgbaColor(0, 0, 255, 255);
    }
    public static final RgbaColor YELLOW = new RgbaColor(255, 255, 0, 255);
    public static final RgbaColor LIGHT_GRAY = new RgbaColor(211, 211, 211, 255);
    static {
        new RgbaColor(128, 0, 0, 255);
    }
    public static final RgbaColor GREEN = new RgbaColor(0, 255, 0, 255);
    public static final RgbaColor BLACK = new RgbaColor(0, 0, 0, 255);

    public RgbaColor() {
        alpha = 0xFF;
        blue = 0xFF;
        green = 0xFF;
        red = 0xFF;
    }

    public RgbaColor( int r, int g, int b, int a ) {
        red = ( short )r;
        green = ( short )g;
        blue = ( short )b;
        alpha = ( short )a;
    }
}
