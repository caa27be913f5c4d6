/*
 * Computes when each reminder kind should fire and passes the time to AlarmManager through one
 * private setter. Countdown alarms, the daily count notification, the monthly holidays reminder
 * and the user birthday reminder each build their PendingIntent from a receiver class; when a
 * switch is off or data is missing, that same intent is cancelled instead. A cancel only matches
 * an alarm if the intent is built the same way as when it was set.
 */
package app.countdown.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import app.account.auth.AccountManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Alarm;
import com.brivetor.countdownplus.receivers.AlarmDispatchReceiver;
import com.brivetor.countdownplus.receivers.DailyNotificationDispatchReceiver;
import com.brivetor.countdownplus.receivers.HolidaysReminderDispatchReceiver;
import com.brivetor.countdownplus.receivers.UserBirthdayDispatchReceiver;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.VersionUtils;

import timber.log.Timber;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Static helpers that set and cancel AlarmManager alarms. A time already in the past sets nothing
 * and cancels what was set earlier under the same intent, without any signal to the caller.
 */
public class AlarmScheduler {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static final class KitKatAlarmApi {
        static void setExact(AlarmManager alarmManager, long timeMillis, PendingIntent operation) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, operation);
        }
    }

    /**
     * Reached only on Marshmallow or later; the while-idle variant lets the alarm fire while the
     * device idles.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static final class MarshmallowAlarmApi {
        static void setExactWhileIdle(AlarmManager alarmManager, long timeMillis, PendingIntent operation) {
            try {
                // A SecurityException is passed to Timber.e. The alarm is then simply not set, and the
                // caller does not crash.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, operation);
            }
            catch (SecurityException e) {
                Timber.e(e);
            }
        }
    }

    private static void setAlarm(App app, PendingIntent alarmIntent, long timestamp) {
        // A past timestamp is not fired at once. An alarm set earlier under the same intent (as an
        // alarm id whose reminder time moved into the past) is cancelled, so it cannot fire later.
        if (timestamp < System.currentTimeMillis()) {
            cancelIntent(app, alarmIntent);
            return;
        }

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Before KitKat plain set() is exact; from KitKat set() may be batched, so setExact is
        // used, and from Marshmallow the while-idle variant.
        if (!VersionUtils.hasKitKat()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, alarmIntent);
        }
        else if (!VersionUtils.hasMarshmallow()) {
            KitKatAlarmApi.setExact(alarmManager, timestamp, alarmIntent);
        }
        else {
            MarshmallowAlarmApi.setExactWhileIdle(alarmManager, timestamp, alarmIntent);
        }
    }

    public static void scheduleAlarm(App app, Alarm alarm, AppPreferences settings) {
        DateTime alarmTime = alarm.getDate();

        // Only birthday countdowns get the alert offset in seconds: with an offset of 32400 a
        // birthday alarm fires 9 hours after its stored date, other types at the date itself.
        if (alarm.getCountdown().getEventType() == EventType.BIRTHDAY) {
            alarmTime = alarmTime.plusSeconds(settings.getAlertTimeOffset().get());
        }

        alarm.getDisplayTitle(app);

        setAlarm(app, AlarmDispatchReceiver.createAlarmIntent(app, alarm), alarmTime.getMillis());
    }

    public static void scheduleDailyNotification(App app, AppPreferences settings) {
        if (!settings.getDailyCountNotification().get()) {
            cancelIntent(app, DailyNotificationDispatchReceiver.createDailyNotificationIntent(app));
            return;
        }

        // Called at 15:40 on the 10th, this gives 00:00 on the 11th; each call re-arms the single
        // daily intent for the next local midnight.
        DateTime nextDay = DateTime.now().withTimeAtStartOfDay().plusDays(1);

        Timber.i("Scheduling daily notification for: %s", nextDay);

        setAlarm(app, DailyNotificationDispatchReceiver.createDailyNotificationIntent(app), nextDay.getMillis());
    }

    public static void scheduleHolidaysReminder(App app, AccountManager user, DataStore db, AppPreferences settings) {
        if (!settings.getHolidayNotifications().get()) {
            cancelIntent(app, HolidaysReminderDispatchReceiver.createHolidaysReminderIntent(app));
            return;
        }

        String countryCode = user.getCountry();
        // Looks one month ahead: called on 20 March, month is April; with no country or no
        // holidays in April the reminder is cancelled. Otherwise steps below give 1 April
        // 12:00:00, minus 7 days, 25 March 12:00:00, plus the offset; if now is already past that,
        // setAlarm cancels instead.
        MutableDateTime nextMonth = MutableDateTime.now();
        nextMonth.addMonths(1);

        int month = nextMonth.getMonthOfYear();
        int year = nextMonth.getYear();

        if (countryCode == null || CollectionUtils.isEmpty(db.getCivilDateManager().queryByCountryMonthDay(countryCode, month, year).list())) {
            cancelIntent(app, HolidaysReminderDispatchReceiver.createHolidaysReminderIntent(app));
            return;
        }

        int secondsOffset = settings.getAlertTimeOffset().get();

        nextMonth.setDayOfMonth(1);
        nextMonth.setHourOfDay(12);
        nextMonth.setMinuteOfHour(0);
        nextMonth.setSecondOfMinute(0);
        nextMonth.addDays(-7);
        nextMonth.addSeconds(secondsOffset);

        Timber.i("Scheduling holidays reminder for: %s", nextMonth);

        setAlarm(app, HolidaysReminderDispatchReceiver.createHolidaysReminderIntent(app), nextMonth.getMillis());
    }

    public static void scheduleBirthdayReminder(App app, AccountManager user, AppPreferences settings) {
        DateTime dob = null;

        if (user.isLoggedIn()) {
            dob = user.getDob();
        }

        if (dob == null) {
            cancelIntent(app, UserBirthdayDispatchReceiver.createUserBirthdayIntent(app));
            return;
        }

        // Next occurrence is midnight of the birth month and day; the lead time from ReminderTime
        // is subtracted unless it is NONE, then the offset is added.
        int secondsOffset = settings.getAlertTimeOffset().get();
        DateTime nextDate = DateUtils2.nextAnnualDate(dob);
        ReminderTime reminderTime = ReminderTime.fromDateAtLeastWeek(nextDate);

        if (reminderTime != ReminderTime.NONE) {
            nextDate = reminderTime.subtractFrom(nextDate);
        }

        nextDate = nextDate.plusSeconds(secondsOffset);

        Timber.i("Scheduling user birthday reminder for: %s", nextDate);

        setAlarm(app, UserBirthdayDispatchReceiver.createUserBirthdayIntent(app), nextDate.getMillis());
    }

    private static void cancelIntent(App app, PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation);
    }

    public static void cancelAlarm(App app, Alarm alarm) {
        Timber.i("Scheduling alarm: %s; Date = %s", alarm.getDisplayTitle(app), alarm.getDate());
        // Rebuilding the intent from the same alarm lets cancel match the one scheduleAlarm set.
        cancelIntent(app, AlarmDispatchReceiver.createAlarmIntent(app, alarm));
    }
}
