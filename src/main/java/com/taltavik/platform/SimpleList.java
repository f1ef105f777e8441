/*
 * A thin wrapper over a Vector that offers adding, reading by index, removing by value or from the
 * front, and the size.
 */
package com.taltavik.platform;

import java.util.Vector;

public final class SimpleList {


    public SimpleList() {
        items = new Vector();
    }
    public SimpleList(int i) {
        // Starts with room for 3 elements, whatever the argument is.
        items = new Vector(3);
    }


    public final void addItem(Object item) {items.addElement(item);}

    public final Object getItem(int i)     {return items.elementAt(i);}

    public final void removeItem(Object item) {items.removeElement(item);}

    /**
     * Always removes index 0 whatever the argument is, and throws if the list is empty.
     */
    public final void removeFirst(int i) {items.removeElementAt(0);}

    public final int size() {return items.size();}

    private final Vector items;

}
