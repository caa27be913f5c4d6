// Stand-in for RxBilling (com.gen.rxbilling.lifecycle.Connectable).
package com.gen.rxbilling.lifecycle;

import io.reactivex.Flowable;

public interface Connectable<T> {
    Flowable<T> connect();
}
