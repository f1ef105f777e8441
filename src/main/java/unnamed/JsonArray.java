package unnamed;

import java.util.Vector;

/**
 * A JSON array read from its text; each element keeps its value's text, read when asked for.
 */
public final class JsonArray
{
    private final Vector elements;

    public JsonArray(String text) throws GameException
    {
        elements = JsonObject.split(text.trim(), '[', ']');
    }

    public final int size()
    {
        return elements.size();
    }

    public final JsonObject getObject(int index)
    {
        return new JsonObject((String) elements.elementAt(index));
    }

    public final String getString(int index)
    {
        return JsonObject.unquote((String) elements.elementAt(index));
    }
}
