/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class Material {
    public static final int AMBIENT = 1024, DIFFUSE = 2048, EMISSIVE = 4096, SPECULAR = 8192;
    private final int[] colors = new int[4];
    private float shininess;

    public void setColor(int target, int argb) {
        for (int i = 0; i < 4; i++)
            if ((target & (AMBIENT << i)) != 0) colors[i] = argb;
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }
}
