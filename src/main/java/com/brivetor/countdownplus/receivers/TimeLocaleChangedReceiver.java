/*
 * Reschedules the countdown alarm, daily notification, holiday reminder and birthday reminder jobs
 * whenever this receiver gets a broadcast. The intent's action and extras are ignored, so every
 * broadcast triggers all four calls.
 */
package com.brivetor.countdownplus.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jobs.CountdownAlarmsJob;
import app.jobs.DailyNotificationJob;
import app.jobs.HolidayRemindersJob;
import app.jobs.BirthdayRemindersJob;

public class TimeLocaleChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CountdownAlarmsJob.schedulePeriodic();
        DailyNotificationJob.schedulePeriodic();
        HolidayRemindersJob.schedulePeriodic();
        BirthdayRemindersJob.schedulePeriodic();
    }
}
