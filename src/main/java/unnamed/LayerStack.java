package unnamed;

import java.util.Vector;



public final class LayerStack
{

 public LayerStack()
 {
     layers = new Vector();
 }

 private Vector layers;
 public final void addLayer(SpatialQuery grid)
 {
     if(grid.index >= 0)
     {
         return;
     } else
     {
         grid.index = layers.size();
         layers.addElement(grid);
         return;
     }
 }

 public final void renderLayers(PhysicsWorld world, Camera2 cam)
 {
     for(int i = layers.size() - 1; i >= 0; i--)
     {
         SpatialQuery grid = (SpatialQuery)layers.elementAt(i);
         grid.select(world, cam);
     }

 }
}
