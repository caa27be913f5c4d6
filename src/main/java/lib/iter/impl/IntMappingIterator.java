/*
 * Maps each int from an IntIterator through an IntMapper, producing objects lazily. It ends
 * exactly when the source ends and consumes one source int per next call.
 */
package lib.iter.impl;

import lib.functional.IntMapper;
import lib.iter.BaseIterator;
import lib.iter.IntIterator;

public class IntMappingIterator<R> extends BaseIterator<R> {

    private final IntIterator source;
    private final IntMapper<? extends R> mapper;

    public IntMappingIterator(IntIterator source, IntMapper<? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public R computeNext() {
        return mapper.map(source.nextInt());
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }
}
