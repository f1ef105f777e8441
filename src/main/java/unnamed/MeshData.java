/*
 * Groups a mesh's vertices, indices, texture coordinates, texture and alpha.
 */
package unnamed;

public final class MeshData
{
    public Object texture;
    public float alpha;
    public short[] vertices;
    public int[] indices;
    public short[] texCoords;
}
