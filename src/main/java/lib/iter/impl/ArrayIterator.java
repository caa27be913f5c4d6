/*
 * Returns array elements in index order. When reached through next, the hasNext guard keeps
 * computeNext from reading past the end.
 */
package lib.iter.impl;

import lib.iter.BaseIterator;

public class ArrayIterator<T> extends BaseIterator<T> {

    private final T[] items;
    private int index;

    public ArrayIterator(T[] items) {
        this.items = items;
        index = 0;
    }

    @Override
    public T computeNext() {
        return items[index++];
    }

    @Override
    public boolean hasNext() {
        return index < items.length;
    }
}
