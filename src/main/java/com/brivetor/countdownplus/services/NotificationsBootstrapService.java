/*
 * Runs one notification-scheduling pass on IntentService's worker thread after BootupReceiver
 * starts it wakefully. The three NotificationScheduler calls run in order, and an exception from
 * any of them skips the calls after it and is caught here.
 */
package com.brivetor.countdownplus.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.a.a.d_2;
import com.brivetor.countdownplus.b.NotificationScheduler;

/**
 * Initializes countdown notification scheduling.
 */
public class NotificationsBootstrapService extends IntentService {
    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationsBootstrapService.class);
    }

    public NotificationsBootstrapService() {
        super("NotificationsBootstrapService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            NotificationScheduler.reschedule(true);
            NotificationScheduler.cancelStale();
            NotificationScheduler.scheduleNext();
        } catch (Exception e) {
            d_2.a(e);
        } finally {
            // Runs even on failure, so the wake lock taken by startWakefulService is released
            // every time.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
