/*
 * Handles queued work by reading an alarm id from the intent and showing that alarm's countdown
 * notification through the injected data store.
 */
package com.brivetor.countdownplus.services;

import android.content.Intent;
import timber.log.Timber;

import app.countdown.DataStore;
import app.countdown.util.Notifications;
import app.di.AppComponent;

/**
 * Service which dispatches the notification for a countdown alarm
 * in the background
 */
public class NotificationDispatchService extends InjectingJobIntentService {

    DataStore dataAccess;

    @Override
    protected void onHandleWork(Intent intent) {
        // -1 is returned when the extra is absent, and the check below treats that value as "not
        // specified".
        long alarmId = intent.getLongExtra("alarm_id", -1);

        try {
            // Without an id, the error is logged and the work ends with no notification shown.
            if(alarmId == -1) {
                Timber.wtf("Alarm id not specified for dispatch service");
                return;
            }

            Notifications.showCountdownNotification(this, dataAccess, alarmId);
        }
        catch (Exception e) {
            Timber.e(e, "Error dispatching alarm id: %d", alarmId);
        }
    }

    @Override
    protected void inject(AppComponent component) {
        component.injectNotificationDispatchService(this);
    }
}
