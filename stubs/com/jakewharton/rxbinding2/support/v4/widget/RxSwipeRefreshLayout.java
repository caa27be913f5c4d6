// Stand-in for RxSwipeRefreshLayout of com.jakewharton.rxbinding2:rxbinding-support-v4, whose served
// build takes the support-library SwipeRefreshLayout while the app passes the AndroidX one
// (libs.md finding 3). Only the member the app calls: refreshes, one item per pull to refresh.
package com.jakewharton.rxbinding2.support.v4.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxSwipeRefreshLayout {

    public static Observable<Object> refreshes(SwipeRefreshLayout view) {
        if (view == null) throw new NullPointerException("view == null");
        return new RefreshObservable(view);
    }

    private RxSwipeRefreshLayout() {
    }

    static final class RefreshObservable extends Observable<Object> {
        private final SwipeRefreshLayout view;

        RefreshObservable(SwipeRefreshLayout view) {
            this.view = view;
        }

        @Override
        protected void subscribeActual(Observer<? super Object> observer) {
            // Throws IllegalStateException when subscribed off the main thread, where RxBinding
            // reports it to the observer through onError instead.
            MainThreadDisposable.verifyMainThread();
            Listener listener = new Listener(view, observer);
            observer.onSubscribe(listener);
            view.setOnRefreshListener(listener);
        }

        static final class Listener extends MainThreadDisposable
                implements SwipeRefreshLayout.OnRefreshListener {
            private final SwipeRefreshLayout view;
            private final Observer<? super Object> observer;

            Listener(SwipeRefreshLayout view, Observer<? super Object> observer) {
                this.view = view;
                this.observer = observer;
            }

            @Override
            public void onRefresh() {
                // Emits Boolean.TRUE, where RxBinding emits its internal Notification.INSTANCE.
                if (!isDisposed()) observer.onNext(Boolean.TRUE);
            }

            @Override
            protected void onDispose() {
                view.setOnRefreshListener(null);
            }
        }
    }
}
