/*
 * Adapts an Iterable into an Iterator, delaying the iterator() call until the first hasNext, next
 * or remove.
 */
package lib.iter;

import java.util.Iterator;

public class IterableWrapper<T> implements Iterator<T> {

    private final Iterable<? extends T> iterable;
    private Iterator<? extends T> delegate;

    public IterableWrapper(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    /**
     * Creates the delegate only once; later calls reuse it, so the wrapper walks the iterable a
     * single time.
     */
    private void ensureLoaded() {
        if (delegate != null) {
            return;
        }
        delegate = iterable.iterator();
    }

    @Override
    public boolean hasNext() {
        ensureLoaded();
        return delegate.hasNext();
    }

    @Override
    public T next() {
        ensureLoaded();
        return delegate.next();
    }

    @Override
    public void remove() {
        ensureLoaded();
        delegate.remove();
    }
}
