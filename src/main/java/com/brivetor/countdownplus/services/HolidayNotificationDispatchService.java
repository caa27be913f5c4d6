/*
 * Handles queued work by showing the holiday notification, passing this service as context with
 * the holidayReminders field. That field is filled in through the app component during creation,
 * before work is handled.
 */
package com.brivetor.countdownplus.services;

import android.content.Intent;
import timber.log.Timber;

import app.account.auth.AccountManager;
import app.countdown.util.Notifications;
import app.di.AppComponent;

/**
 * Service which dispatches the holiday reminders notification.
 */
public class HolidayNotificationDispatchService extends InjectingJobIntentService {

    AccountManager holidayReminders;

    @Override
    protected void onHandleWork(Intent intent) {
        // Any exception is logged and swallowed, so a failed dispatch ends the work item without
        // rethrowing.
        try {
            Notifications.showHolidayNotification(this, holidayReminders);
        }
        catch (Exception e) {
            Timber.e(e, "Error dispatching holiday reminders alarm");
        }
    }

    @Override
    protected void inject(AppComponent component) {
        component.injectHolidayNotificationService(this);
    }
}
