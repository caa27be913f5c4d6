/*
 * Handles the broadcast for one countdown alarm. createAlarmIntent packs the alarm id into a
 * PendingIntent. onReceive reads the id back, has the app component fill the DataStore field, and
 * shows that alarm's countdown notification while holding a wake lock. Errors from showing are
 * logged, and the finally block releases the wake lock on every path.
 */
package com.brivetor.countdownplus.receivers;

import android.app.PendingIntent;
import timber.log.Timber;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Alarm;

import app.countdown.DataStore;
import app.countdown.util.Notifications;
import app.countdown.util.WakeLocks;

import java.util.concurrent.TimeUnit;

public class AlarmDispatchReceiver extends BroadcastReceiver {

    /**
     * 3 minutes, or 180000 ms: the most time the wake lock can stay held.
     */
    private static final long wakeLockTimeout = TimeUnit.MINUTES.toMillis(3);

    /**
     * Package-private so AlarmDispatchReceiverInjector can set it; it stays null until injection
     * in onReceive.
     */
    DataStore alarmDispatcher;

    public static PendingIntent createAlarmIntent(Context context, Alarm alarm) {
        int alarmId = alarm.getId().intValue();
        Intent intent = new Intent(context, AlarmDispatchReceiver.class);
        intent.putExtra("alarm_id", alarmId);
        // The alarm id doubles as request code, so alarm 42 gets its own PendingIntent with
        // request code 42 and extra 42. FLAG_UPDATE_CURRENT refreshes the extras of one that
        // already exists.
        return PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing extra, so such an intent returns before injection or wake lock.
        int alarmId = intent.getIntExtra("alarm_id", -1);
        if (alarmId == -1) {
            Timber.wtf("Alarm id not specified for dispatch service");
            return;
        }

        // Injection has to come before alarmDispatcher is used just below.
        App.from(context).getAppComponent().injectAlarmReceiver(this);

        PowerManager.WakeLock wakeLock = WakeLocks.acquireWakeLock(context, this.getClass().getSimpleName(), wakeLockTimeout);
        try {
            Notifications.showCountdownNotification(context, alarmDispatcher, alarmId);
        } catch (Exception ex) {
            Timber.e(ex, "Error dispatching alarm id: %d", alarmId);
        }
        finally {
            // Warns when the lock was never acquired or its timeout ran out before the work
            // finished.
            if (wakeLock == null || !wakeLock.isHeld()) {
                Timber.w("Wake lock not held on dispatch alarm completion");
            }

            WakeLocks.releaseWakeLock(wakeLock);
        }
    }
}
