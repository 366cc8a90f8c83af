/*
 * Adapts two abstract methods, getSize and getItem, to java.util.List: size and get are final and
 * forward to them. AbstractList builds iteration and search on top.
 */
package collections;

import java.util.AbstractList;

public abstract class IndexedList<E> extends AbstractList<E> {
    protected IndexedList() {
    }

    public abstract int getSize();

    public abstract E getItem(int index);


    @Override // java.util.List
    public final int size() {
        return getSize();
    }

    @Override // java.util.List, java.util.AbstractList
    public final E get(int index) {
        return getItem(index);
    }
}
