package com.brivetor.countdownplus.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.common.base.scheduling.AlarmScheduler;
import core.common.base.scheduling.DailyNotificationScheduler;
import core.common.base.scheduling.HolidaysReminderScheduler;
import core.common.base.scheduling.UserBirthdayScheduler;

public class TimeLocaleChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked; any broadcast delivered here reschedules all four
        // periodic jobs.
        AlarmScheduler.schedulePeriodic();
        DailyNotificationScheduler.schedulePeriodic();
        HolidaysReminderScheduler.schedulePeriodic();
        UserBirthdayScheduler.schedulePeriodic();
    }
}
