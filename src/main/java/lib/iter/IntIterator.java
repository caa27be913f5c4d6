/*
 * Iterator over primitive ints. next boxes nextInt without checking hasNext, and remove is
 * unsupported.
 */
package lib.iter;

import java.util.Iterator;

public abstract class IntIterator implements Iterator<Integer> {

    @Override
    public Integer next() {
        return nextInt();
    }

    public abstract int nextInt();

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
