/*
 * Handles the daily notification broadcast. The static factory builds the PendingIntent that
 * targets this receiver. onReceive has the app component fill the DataStore field, then shows the
 * daily notification while holding a wake lock with a three-minute timeout. Any exception is
 * logged, and the lock is released in the finally block.
 */
package com.brivetor.countdownplus.receivers;

import android.app.PendingIntent;
import timber.log.Timber;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brivetor.countdownplus.app.App;

import app.countdown.DataStore;
import app.countdown.util.Notifications;
import app.countdown.util.WakeLocks;

import java.util.concurrent.TimeUnit;

public class DailyNotificationDispatchReceiver extends BroadcastReceiver {

    private static final long wakeLockTimeout = TimeUnit.MINUTES.toMillis(3);

    /**
     * Package-private for DailyNotificationDispatchReceiverInjector; null until onReceive injects
     * it.
     */
    DataStore dailyNotificationDispatcher;

    public static PendingIntent createDailyNotificationIntent(Context context) {
        Intent intent = new Intent(context, DailyNotificationDispatchReceiver.class);
        // Fixed request code 0 and no extras, so each call matches the same PendingIntent and
        // rescheduling replaces the earlier one.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before dailyNotificationDispatcher is read.
        App.from(context).getAppComponent().injectDailyNotificationReceiver(this);

        PowerManager.WakeLock wakeLock = WakeLocks.acquireWakeLock(context, this.getClass().getSimpleName(), wakeLockTimeout);
        try {
            Notifications.showDailyNotification(context, dailyNotificationDispatcher);
        } catch (Exception ex) {
            Timber.e(ex, "Error dispatching daily notification alarm");
        }
        finally {
            // Warns if the lock was never acquired or expired before completion.
            if (wakeLock == null || !wakeLock.isHeld()) {
                Timber.w("Wake lock not held on dispatch daily notification completion");
            }

            WakeLocks.releaseWakeLock(wakeLock);
        }
    }
}
