/*
 * Reports inactive exactly when the given foreground tracker reports not visible.
 */
package com.brivetor.countdownplus.app;

public final class ActiveStateInverter {

    public static boolean isInactive(App.ForegroundTracker foregroundTracker) {
        return !foregroundTracker.isVisible();
    }
}
