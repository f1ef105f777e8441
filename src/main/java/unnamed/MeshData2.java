package unnamed;

import com.taltavik.platform.KeyValueStore;

final class MeshData2
{
  public float[] values;
  public Vector2[] points;
  
  public MeshData2( float[] values, float[] triangleIndexes, Vector2[] points, KeyValueStore dsf )
  {
    this.values = values;
    this.points = points;
  }
}
