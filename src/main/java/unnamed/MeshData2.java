/*
 * Holds a mesh's position array and point list; the dimension and attribute arguments are
 * discarded.
 */
package unnamed;

import com.taltavik.platform.KeyValueStore;

final class MeshData2
{
  public float[] position;
  public Vector2[] points;
  
  public MeshData2( float[] position, float[] dimension, Vector2[] points, KeyValueStore attributes )
  {
    // Keeps the caller's arrays themselves, not copies.
    this.position = position;
    this.points = points;
  }
}
