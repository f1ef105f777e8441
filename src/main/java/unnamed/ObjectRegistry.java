package unnamed;

import java.util.Vector;

public final class ObjectRegistry
{

    private Vector items = new Vector();

    public final void register(ConvexPolygon polygon)
    {
        if (polygon.lastIndex >= 0)
        {
            return;
        }
        polygon.lastIndex = items.size();
        items.addElement(polygon);
    }

}
