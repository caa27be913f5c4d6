package com.brivetor.countdownplus.app;

/**
 * Helpers for App.ForegroundTracker.
 */
final class ForegroundTrackers {

    private ForegroundTrackers() {
    }

    /**
     * The app counts as in the foreground while the tracker sees at least one started activity.
     */
    static boolean isInForeground(App.ForegroundTracker tracker) {
        return tracker.isVisible();
    }
}
