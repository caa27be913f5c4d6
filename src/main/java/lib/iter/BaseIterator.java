/*
 * Iterator base whose next checks hasNext first and throws NoSuchElementException once exhausted,
 * so subclasses' computeNext runs only while elements remain. remove is unsupported.
 */
package lib.iter;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class BaseIterator<T> implements Iterator<T> {

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return computeNext();
    }

    public abstract T computeNext();

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
