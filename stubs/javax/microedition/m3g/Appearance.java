/* Stand-in for JSR-184 (M3G), the renderer that MicroEmulator lacks: it keeps what it is given and draws nothing. Only the members the game calls. */
package javax.microedition.m3g;

public class Appearance {
    private final Texture2D[] textures = new Texture2D[2];
    private Material material;
    private PolygonMode polygonMode;
    private CompositingMode compositingMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }
}
