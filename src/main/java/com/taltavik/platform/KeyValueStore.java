/*
 * Wraps a Hashtable so callers can store, look up, test and remove objects by key, and copy every
 * stored value into an array; Hashtable rejects null keys and values with a NullPointerException.
 */
package com.taltavik.platform;

import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyValueStore {
    public Hashtable table = new Hashtable();

    public final Object get(Object key) {
        return this.table.get(key);
    }

    public final void put(Object key, Object value) {
        this.table.put(key, value);
    }

    public final Object remove(Object key) {
        return this.table.remove(key);
    }

    public final boolean containsKey(Object key) {
        return this.table.containsKey(key);
    }

    /**
     * Sizes the array from the current count, then fills it in the enumeration's order, which has
     * no relation to insertion order.
     */
    public final Object[] values() {
        Enumeration elements = this.table.elements();
        Object[] result = new Object[this.table.size()];

        int index;
        for(index = 0; elements.hasMoreElements(); result[index++] = elements.nextElement()) {
        }

        return result;
    }
}
