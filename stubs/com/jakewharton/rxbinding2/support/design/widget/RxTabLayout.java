// Stand-in for RxTabLayout of com.jakewharton.rxbinding2:rxbinding-design, whose served 2.2.0
// build takes the support-library TabLayout while the app passes the material one. Only the
// members the app calls: selections and selectionEvents; on subscribe the currently selected tab,
// if any, is emitted first.
package com.jakewharton.rxbinding2.support.design.widget;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxTabLayout {

    private RxTabLayout() {
    }

    /**
     * Emits each tab as it is selected.
     */
    @NonNull
    public static Observable<TabLayout.Tab> selections(@NonNull TabLayout view) {
        Preconditions.checkNotNull(view, "view == null");
        return new TabLayoutObservable<>(view, false);
    }

    /**
     * Emits an event for each tab selection or reselection.
     */
    @NonNull
    public static Observable<TabLayoutSelectionEvent> selectionEvents(@NonNull TabLayout view) {
        Preconditions.checkNotNull(view, "view == null");
        return new TabLayoutObservable<>(view, true);
    }

    static final class TabLayoutObservable<T> extends Observable<T> {
        private final TabLayout view;
        // true: emits TabLayoutSelectionEvent (selections and reselections); false: emits the Tab.
        private final boolean events;

        TabLayoutObservable(TabLayout view, boolean events) {
            this.view = view;
            this.events = events;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            if (!Preconditions.checkMainThread(observer)) {
                return;
            }
            Listener listener = new Listener(view, observer);
            observer.onSubscribe(listener);
            view.addOnTabSelectedListener(listener);

            int index = view.getSelectedTabPosition();
            if (index != -1) {
                listener.emit(view.getTabAt(index));
            }
        }

        final class Listener extends MainThreadDisposable implements TabLayout.OnTabSelectedListener {
            private final TabLayout tabLayout;
            private final Observer<? super T> observer;

            Listener(TabLayout tabLayout, Observer<? super T> observer) {
                this.tabLayout = tabLayout;
                this.observer = observer;
            }

            @SuppressWarnings("unchecked")
            void emit(TabLayout.Tab tab) {
                if (!isDisposed()) {
                    observer.onNext((T) (events ? new TabLayoutSelectionEvent(tab) : tab));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                emit(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (events) {
                    emit(tab);
                }
            }

            @Override
            protected void onDispose() {
                tabLayout.removeOnTabSelectedListener(this);
            }
        }
    }
}
