/*
 * Keeps an ordered list of SpatialQuery objects, each registered once, and runs select on every
 * one of them against a PhysicsWorld with a shared Camera2 collector.
 */
package unnamed;

import java.util.Vector;



public final class LayerStack
{

 public LayerStack()
 {
     queries = new Vector();
 }

 private Vector queries;
 public final void addQuery(SpatialQuery query)
 {
     // A non-negative index marks a query that is already registered, so a repeated add is
     // ignored. A new query stores its own position in the list.
     if(query.index >= 0)
     {
         return;
     } else
     {
         query.index = queries.size();
         queries.addElement(query);
         return;
     }
 }

 public final void selectAll(PhysicsWorld world, Camera2 collector)
 {
     // Runs the queries from the last one added to the first.
     for(int i = queries.size() - 1; i >= 0; i--)
     {
         SpatialQuery query = (SpatialQuery)queries.elementAt(i);
         query.select(world, collector);
     }

 }
}
