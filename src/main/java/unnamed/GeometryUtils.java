/*
 * Static helpers for raw model data held as packed x,y,z short triplets: scaling, tinting,
 * per-axis extents, and flattening an indexed mesh into triangles. It also builds the orthographic
 * projection Transform that the 3D camera uses.
 */
package unnamed;

import com.taltavik.platform.SimpleList;

import javax.microedition.m3g.Transform;

public final class GeometryUtils
{

    public static float[] vec3(float x, float y, float z)
    {
        float[] v = new float[] {x, y, z};
        return v;
    }

    /**
     * Each component is multiplied by its axis factor and cast back to short, which truncates
     * toward zero and wraps past the short range, so 20000 * 2 becomes -25536. The array length
     * must be a multiple of 3.
     */
    public static short[] scaleVertices(short[] rawModelData, float[] v)
    {
        short[] scaleData = new short[rawModelData.length];

        for (int k = 0; k < rawModelData.length; k += 3)
        {
            scaleData[k] = (short) (rawModelData[k] * v[0]);
            scaleData[k + 1] = (short) (rawModelData[k + 1] * v[1]);
            scaleData[k + 2] = (short) (rawModelData[k + 2] * v[2]);
        }

        return scaleData;
    }

    /**
     * Adds each factor scaled to 0..255 to its component: 100 plus a factor of 0.5 gives 227.
     */
    public static short[] tintVertices(short[] rawModelData, float[] v)
    {
        short[] tintedData = new short[rawModelData.length];

        for (int k = 0; k < rawModelData.length; k += 3)
        {
            tintedData[k] = (short) (rawModelData[k] + v[0] * 255f);
            tintedData[k + 1] = (short) (rawModelData[k + 1] + v[1] * 255f);
            tintedData[k + 2] = (short) (rawModelData[k + 2] + v[2] * 255f);
        }

        return tintedData;
    }

    /**
     * Each axis size is max minus min divided by 128, so x values from -64 to 64 give 1.0.
     */
    public static float[] computeExtents(short[] rawModelData)
    {
        float[] v = new float[3];

        v[0] = (max(rawModelData, 0, 3) - min(rawModelData, 0, 3)) / 128f;
        v[1] = (max(rawModelData, 1, 3) - min(rawModelData, 1, 3)) / 128f;
        v[2] = (max(rawModelData, 2, 3) - min(rawModelData, 2, 3)) / 128f;

        return v;
    }


    /**
     * Scans every step-th element from offset; an empty array throws because the first read is at
     * offset.
     */
    private static short min(short[] array, int offset, int step)
    {
        short min = array[offset];
        for (int k = offset + step; k < array.length; k += step)
        {
            if (array[k] < min) min = array[k];
        }
        return min;
    }

    private static short max(short[] array, int offset, int step)
    {
        short max = array[offset];
        for (int k = offset + step; k < array.length; k += step)
        {
            if (array[k] > max) max = array[k];
        }
        return max;
    }

    public static float[] vec3Depth(float x, float y, float depth)
    {
        float[] v = new float[] {0, 0, depth};
        return v;
    }

    /**
     * The matrix is filled row-major, so the translations m30 and m31 sit at the end of the first
     * two rows. Z is negated, and near and far do not enter the result.
     */
    public static Transform orthoProjection(float right, float left, float top, float bottom, float near, float far)
    {
        // For right = 120 and left = -120 this is 2/240, and m30 is 0 because the bounds are
        // symmetric.
        float m00 = 2.0f / (right - left);
        float m11 = 2.0f / (top - bottom);
        float m30 = -(right + left) / (right - left);
        float m31 = -(top + bottom) / (top - bottom);
        float[] m = new float[16];
        m[0] = m00;
        m[1] = 0.0f;
        m[2] = 0.0f;
        m[3] = m30;
        m[4] = 0.0f;
        m[5] = m11;
        m[6] = 0.0f;
        m[7] = m31;
        m[8] = 0.0f;
        m[9] = 0.0f;
        m[10] = -1.0f;
        m[11] = 0.0f;
        m[12] = 0.0f;
        m[13] = 0.0f;
        m[14] = 0.0f;
        m[15] = 1.0f;
        Transform t = new Transform();
        t.set(m);
        return t;
    }

    /**
     * Build a sub mesh from index buffer.
     */
    public static SimpleList buildSubMesh(short[] vertices, short[] texCoors, int[] indexes)
    {
        // Each index brings 3 vertex shorts and 2 texture shorts, so the output holds one copy per
        // index and shares no vertices.
        short[] subVertices = new short[indexes.length * 3];
        short[] subTexCoors = new short[indexes.length << 1];
        // Floor division means 1 or 2 trailing indices are still copied but not covered by a
        // strip.
        int[] subStripLength = new int[indexes.length / 3];

        int k = 0;
        int t = 0;

        // build a sub vertices & texcoors mesh of three vertices;
        for (int i = 0; i < indexes.length; ++i)
        {
            // vertices
            subVertices[k++] = vertices[indexes[i] * 3];
            subVertices[k++] = vertices[indexes[i] * 3 + 1];
            subVertices[k++] = vertices[indexes[i] * 3 + 2];

            // texCoors
            subTexCoors[t++] = texCoors[indexes[i] << 1];
            subTexCoors[t++] = texCoors[(indexes[i] << 1) + 1];
        }

        // initialize strip lengths
        for (int i = 0; i < subStripLength.length; ++i)
        {
            // Each strip of length 3 is a single triangle, which turns the list into independent
            // triangles.
            subStripLength[i] = 3;
        }

        SimpleList mesh = new SimpleList(3);

        // Callers read the list by position: vertices, then texture coordinates, then strip
        // lengths.
        mesh.addItem(subVertices);
        mesh.addItem(subTexCoors);
        mesh.addItem(subStripLength);

        return mesh;
    }
}
