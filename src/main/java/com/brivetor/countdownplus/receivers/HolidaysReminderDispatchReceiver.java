package com.brivetor.countdownplus.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brivetor.countdownplus.app.App;

import core.common.base.reminders.ReminderRepository;
import core.common.base.util.NotificationDispatcher;
import core.common.base.util.WakeLockUtils;

import java.util.concurrent.TimeUnit;

public class HolidaysReminderDispatchReceiver extends BroadcastReceiver {

    private static final long wakeLockTimeout = TimeUnit.MINUTES.toMillis(3);

    ReminderRepository holidaysReminderDispatcher;

    public static PendingIntent createHolidaysReminderIntent(Context context) {
        Intent intent = new Intent(context, HolidaysReminderDispatchReceiver.class);
        // Request code 0 and no flags: each call yields the same PendingIntent for this receiver.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before holidaysReminderDispatcher is read.
        App.from(context).getAppComponent().injectHolidaysReminderDispatchReceiver(this);

        PowerManager.WakeLock wakeLock = WakeLockUtils.acquireWakeLock(context, this.getClass().getSimpleName(), wakeLockTimeout);
        // Failures are logged, not rethrown, so the wake lock is still released.
        try {
            NotificationDispatcher.showHolidayNotification(context, holidaysReminderDispatcher);
        } catch (Exception ex) {
            l.a.a.c(ex, "Error dispatching holiday reminders alarm");
        }
        finally {
            // A lock not held here was never acquired or expired after three minutes.
            if (wakeLock == null || !wakeLock.isHeld()) {
                l.a.a.g("Wake lock not held on dispatch holiday reminders completion");
            }

            WakeLockUtils.releaseWakeLock(wakeLock);
        }
    }
}
