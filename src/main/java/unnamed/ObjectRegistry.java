/*
 * Assigns each polygon its position in the list as registryIndex.
 */
package unnamed;

import java.util.Vector;

public final class ObjectRegistry
{

    private Vector items = new Vector();

    public final void register(ConvexPolygon polygon)
    {
        // A non-negative index marks a polygon as already registered, so it is not added twice.
        if (polygon.registryIndex >= 0)
        {
            return;
        }
        polygon.registryIndex = items.size();
        items.addElement(polygon);
    }

}
