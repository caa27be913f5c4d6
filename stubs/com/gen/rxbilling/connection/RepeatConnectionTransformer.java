// Stand-in for RxBilling (com.gen.rxbilling.connection.RepeatConnectionTransformer): the
// stand-in connection never drops, so there is nothing to repeat.
package com.gen.rxbilling.connection;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

public class RepeatConnectionTransformer<T> implements FlowableTransformer<T, T> {

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return upstream;
    }
}
