/*
 * Turns the bottom navigation's tab-selection callback into an RxJava Observable. Each
 * subscription creates a TabSelectionListener that is both the Disposable handed to the observer
 * and the listener installed on the navigation. It forwards each selection as a TabSelectedEvent
 * until disposed, then detaches itself. Subscribing must happen on the main thread, and the
 * current tab is emitted at once, so a new subscriber learns the state without waiting for a tap.
 */
package com.brivetor.countdownplus.ui.main.tabs;

import com.brivetor.lib.utils.Preconditions;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class BottomNavigationEvents {

    /**
     * Observe selected tab.
     * Initial value is observed on subscribe.
     *
     * @param navigation - the navigation to observe.
     * @return the observed tabs.
     */
    public static Observable<TabSelectedEvent> observeSelection(
            AHBottomNavigation navigation) {

        Preconditions.checkNotNull(navigation);
        return new TabSelectionObservable(navigation);
    }

    static final class TabSelectionObservable extends Observable<TabSelectedEvent> {
        private final AHBottomNavigation navigation;

        TabSelectionObservable(AHBottomNavigation navigation) {
            this.navigation = navigation;
        }

        @Override
        protected void subscribeActual(Observer<? super TabSelectedEvent> observer) {
            MainThreadDisposable.verifyMainThread();

            TabSelectionListener listener = new TabSelectionListener(navigation, observer);

            // onSubscribe comes before the listener is attached and before the first onNext,
            // because Rx observers must receive their Disposable before any event.
            observer.onSubscribe(listener);

            navigation.setOnTabSelectedListener(listener);

            int currentItem = navigation.getCurrentItem();
            // A negative index means no tab is selected, so nothing is emitted; otherwise the
            // initial event is marked wasSelected = true.
            if (currentItem >= 0) {
                observer.onNext(new TabSelectedEvent(currentItem, true));
            }
        }
    }

    static final class TabSelectionListener extends MainThreadDisposable
            implements AHBottomNavigation.OnTabSelectedListener {

        private final AHBottomNavigation navigation;
        private final Observer<? super TabSelectedEvent> observer;

        TabSelectionListener(
                AHBottomNavigation navigation,
                Observer<? super TabSelectedEvent> observer) {

            this.navigation = navigation;
            this.observer = observer;
        }

        @Override
        public boolean onTabSelected(int position, boolean wasSelected) {
            // Drops clicks that arrive after dispose but before onDispose has removed the
            // listener.
            if (!isDisposed())
                observer.onNext(new TabSelectedEvent(position, wasSelected));

            return true;
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread; clearing the listener stops the
            // navigation from holding on to this observer.
            navigation.setOnTabSelectedListener(null);
        }
    }

    public static final class TabSelectedEvent {
        public final int position;

        public TabSelectedEvent(int position, boolean wasSelected) {
            this.position = position;
        }
    }
}
