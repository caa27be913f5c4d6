/*
 * Lazily applies a Mapper to each source element as it is requested. The output has as many
 * elements as the source, and the mapper runs once per next call, never on hasNext.
 */
package lib.iter.impl;

import lib.functional.Mapper;
import lib.iter.BaseIterator;

import java.util.Iterator;

public class TransformIterator<T, R> extends BaseIterator<R> {

    private final Iterator<? extends T> source;
    private final Mapper<? super T, ? extends R> mapper;

    public TransformIterator(Iterator<? extends T> source, Mapper<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public R computeNext() {
        return mapper.apply(source.next());
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }
}
