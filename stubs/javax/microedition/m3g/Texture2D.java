/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class Texture2D {
    public static final int FILTER_BASE_LEVEL = 208, FILTER_NEAREST = 209, WRAP_REPEAT = 241, FUNC_REPLACE = 228;
    private Image2D image;
    private int levelFilter, imageFilter, wrapS, wrapT, blending;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    public void setBlending(int func) {
        blending = func;
    }
}
