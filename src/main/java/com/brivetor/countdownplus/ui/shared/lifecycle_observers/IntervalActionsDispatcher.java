/*
 * Runs an action on the main thread at a fixed period in milliseconds, but only while the
 * dispatcher is activated and the lifecycle is at least STARTED. activate and deactivate set the
 * active flag, and the ON_START and ON_STOP handlers start and cancel the timer; these handlers
 * run only once the instance is added as an observer of a lifecycle. scheduleTimer and cancelTimer
 * share the one disposable field, so at most one interval subscription is held at a time. The
 * first tick is aligned to the next wall-clock multiple of the period.
 */
package com.brivetor.countdownplus.ui.shared.lifecycle_observers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class IntervalActionsDispatcher implements LifecycleObserver {
    private final String tag;
    private final Consumer<Long> action;
    private final long period;
    private final Lifecycle lifecycle;
    /**
     * The running interval subscription, or null when no timer is scheduled.
     */
    private Disposable disposable;
    /**
     * Remembers that the caller wants ticks, so ON_START can restart the timer after an ON_STOP
     * cancelled it.
     */
    private boolean active;

    private IntervalActionsDispatcher(
        String tag, Lifecycle lifecycle,
        long period, Scheduler _ignore,
        Consumer<Long> action
    ) {

        this.tag = tag;
        this.lifecycle = lifecycle;
        this.action = action;
        this.period = period;
        this.disposable = null;
    }

    private void scheduleTimer() {
        long periodSeconds = period / 1000;

        // Reaching here with a live subscription would leave two intervals firing, so the old one
        // is disposed before a new one is made.
        if (disposable != null) {
            Timber.w("[%s] Duplicate activate without corresponding deactivate", tag);
            disposable.dispose();
            disposable = null;
        }

        // First tick lands on the next multiple of the period
        long now = System.currentTimeMillis();
        // With period 1000 and now 12,345, start is 13,000 and delay is 655. An exact multiple
        // such as 12,000 gives a delay of one full period, never zero. A period of 0 would divide
        // by zero here.
        long start = ((now + period) / period) * period;
        long delay = start - now;

        // Ticks are produced on the computation scheduler and delivered on the main thread, and
        // the action gets the tick count starting at 0. retry() resubscribes if the upstream
        // signals an error.
        this.disposable = Observable
            .interval(delay, period, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .retry()
            .subscribe(action);
    }

    /**
     * Does nothing when no timer is running, so ON_STOP and deactivate can call it in any state.
     */
    private void cancelTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * The Scheduler argument is handed to the constructor, which does not keep it; the timer uses
     * the computation scheduler.
     */
    public static IntervalActionsDispatcher create(
        String tag, Lifecycle lifecycle,
        Scheduler dummy1,
        long period,
        Consumer<Long> action
    ) {
        return new IntervalActionsDispatcher(
            tag, lifecycle, period, dummy1, action
        );
    }

    /**
     * Clearing the flag first means a later ON_START will not restart the timer.
     */
    public void deactivate() {
        this.active = false;
        cancelTimer();
    }

    public void activate() {
        this.active = true;
        // If the lifecycle is not started yet, the timer waits for ON_START instead. A second
        // activate while started goes through the duplicate path in scheduleTimer and restarts the
        // timer.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            scheduleTimer();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void start() {
        if (this.active) {
            scheduleTimer();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stop() {
        cancelTimer();
    }
}
