/*
 * Drains iterators into lists or arrays. toArray stages elements in a temporary array, then copies
 * them into the caller's array.
 */
package lib.collect;

import lib.functional.IntMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IteratorSupport {
    public static <T, R> R[] toArray(Iterator<? extends T> it, IntMapper<R[]> aFactory) {
        List<T> list = toList(it);
        int size = list.size();
        ArrayUtils.checkSize(size);
        T[] tmp = list.toArray(ArrayUtils.copyOf(size));

        // The factory gets the exact element count and must return an array at least that long, of
        // a type that accepts every element.
        R[] result = aFactory.map(size);
        System.arraycopy(tmp, 0, result, 0, size);
        return result;
    }

    public static <T> List<T> toList(Iterator<? extends T> it) {
        List<T> list = new ArrayList<>();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }
}
