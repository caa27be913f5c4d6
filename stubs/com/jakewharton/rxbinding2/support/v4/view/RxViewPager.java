// Stand-in for RxViewPager of com.jakewharton.rxbinding2:rxbinding-support-v4, whose served 2.2.0
// build takes the support-library ViewPager while the app passes the AndroidX one. Only the
// member the app calls: pageSelections.
package com.jakewharton.rxbinding2.support.v4.view;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxViewPager {

    /**
     * Empty, where RxBinding's private constructor throws AssertionError.
     */
    private RxViewPager() {
    }

    /**
     * Emits the selected page position, starting with the current item on subscribe.
     */
    @NonNull
    public static InitialValueObservable<Integer> pageSelections(@NonNull ViewPager view) {
        Preconditions.checkNotNull(view, "view == null");
        return new PageSelectedObservable(view);
    }

    static final class PageSelectedObservable extends InitialValueObservable<Integer> {
        private final ViewPager view;

        PageSelectedObservable(ViewPager view) {
            this.view = view;
        }

        @Override
        protected void subscribeListener(Observer<? super Integer> observer) {
            Listener listener = new Listener(view, observer);
            observer.onSubscribe(listener);
            view.addOnPageChangeListener(listener);
        }

        @Override
        protected Integer getInitialValue() {
            return view.getCurrentItem();
        }

        static final class Listener extends MainThreadDisposable implements ViewPager.OnPageChangeListener {
            private final ViewPager view;
            private final Observer<? super Integer> observer;

            Listener(ViewPager view, Observer<? super Integer> observer) {
                this.view = view;
                this.observer = observer;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!isDisposed()) {
                    observer.onNext(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            protected void onDispose() {
                view.removeOnPageChangeListener(this);
            }
        }
    }
}
