/*
 * Yields each int from the start value up to and including end.
 */
package lib.iter.impl;

import lib.iter.IntIterator;

public class IntRangeIterator extends IntIterator {

    private final int end;
    private int next;
    private boolean hasMore;

    public IntRangeIterator(int next, int end) {
        this.end = end;
        this.next = next;
        hasMore = next <= end;
    }

    /**
     * On reaching end it returns end and clears hasMore. For example, 2 to 4 gives 2, 3, 4, and a
     * start above end gives nothing.
     */
    @Override
    public int nextInt() {
        int result = next;
        if (result >= end) {
            hasMore = false;
            return end;
        }
        next = result + 1;
        return result;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }
}
