/*
 * Walks an int array in order without boxing. nextInt does not check hasNext, so reading past the
 * end throws ArrayIndexOutOfBoundsException.
 */
package lib.iter.impl;

import lib.iter.IntIterator;

public class IntArrayIterator extends IntIterator {

    private final int[] values;
    private int index;

    public IntArrayIterator(int[] values) {
        this.values = values;
        index = 0;
    }

    @Override
    public int nextInt() {
        return values[index++];
    }

    @Override
    public boolean hasNext() {
        return index < values.length;
    }
}
