// Stand-in for RxBilling (com.gen.rxbilling.lifecycle.BillingConnectionManager): connects on
// ON_START and disconnects on ON_STOP of the lifecycle it observes.
package com.gen.rxbilling.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

public class BillingConnectionManager<T> implements LifecycleEventObserver {

    private final Connectable<T> connectable;
    private Disposable disposable;

    public BillingConnectionManager(@NonNull Connectable<T> connectable) {
        this.connectable = connectable;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            connect();
        } else if (event == Lifecycle.Event.ON_STOP) {
            disconnect();
        }
    }

    private void connect() {
        if (disposable == null || disposable.isDisposed()) {
            disposable = connectable.connect().subscribe(client -> { }, error -> { });
        }
    }

    private void disconnect() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
