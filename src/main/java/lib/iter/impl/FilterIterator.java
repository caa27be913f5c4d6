/*
 * Yields only the source elements that pass the predicate, looking ahead one element at a time.
 */
package lib.iter.impl;

import lib.functional.Predicate;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T> {

    private final Iterator<? extends T> source;
    private final Predicate<? super T> predicate;
    /**
     * fetched means advance has already run for the current lookahead; hasPending says whether it
     * found a match, which is held in pending.
     */
    private boolean hasPending;
    private boolean fetched;
    private T pending;

    public FilterIterator(Iterator<? extends T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    /**
     * Consumes source elements until one passes. For example, with 1, 2, 3 and an even test, it
     * reads 1 and 2 and stops with pending set to 2.
     */
    private void advance() {
        while (source.hasNext()) {
            T item = source.next();
            pending = item;
            if (predicate.test(item)) {
                hasPending = true;
                return;
            }
        }
        hasPending = false;
    }

    @Override
    public boolean hasNext() {
        if (!fetched) {
            advance();
            fetched = true;
        }
        return hasPending;
    }

    @Override
    public T next() {
        if (!fetched) {
            hasPending = hasNext();
        }
        if (!hasPending) {
            throw new NoSuchElementException();
        }
        // Clearing fetched makes the next hasNext or next call look ahead again.
        fetched = false;
        return pending;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
