/*
 * Holds one list called messages, created empty per instance.
 */
package unnamed;

import com.taltavik.platform.SimpleList;

public final class ModelHolder
{
    public SimpleList messages = new SimpleList();
}
