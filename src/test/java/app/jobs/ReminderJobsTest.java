/*
 * Drives each reminder job through JobRunner and checks the alarm it leaves with Robolectric's
 * shadow AlarmManager. It then fires that alarm and checks the notification the receiver posts.
 * The fields share the app, the alarm shadow and the notification manager across each test.
 * alarmFor finds a scheduled alarm either by the ALARM row id, used as the PendingIntent request
 * code, or by its target receiver class. After every test JobRunner.reset drops the JobManager
 * singleton. Further tests cover a timezone broadcast rescheduling periodic requests, leap-day
 * birthdays, and moving a countdown's alarms.
 */
package app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.registerAndLogIn;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.countdown.AlarmManager2;
import app.countdown.CountdownManager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Alarm;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.receivers.DailyNotificationDispatchReceiver;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.countdownplus.receivers.HolidaysReminderDispatchReceiver;
import com.brivetor.countdownplus.receivers.UserBirthdayDispatchReceiver;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import e.c.a.i.events.draft.EventDraft;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Set;

import host.LocalApp;

/** The reminder jobs run through JobManager, and the receivers the alarms they set fire. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ReminderJobsTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());
    /**
     * A shadow over the same AlarmManager the app schedules with, so alarms set by app code are
     * listed here.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void dropJobManager() throws Exception {
        JobRunner.reset();
    }

    /** Delivers the alarm's broadcast to the manifest's receiver, as AlarmManager would. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // fireAlarm only sends the broadcast; idling the main looper lets the receiver run and
        // post its notification before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownAlarmsJobSetsTheReminderAndTheAlarmPostsTheNotification() {
        Countdown countdown = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Clears every alarm that creating the countdown set, so the alarm checked below can only
        // come from the job run.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarmManager.cancel(alarm.operation);

        assertEquals(Job.Result.SUCCESS, JobRunner.run(CountdownAlarmsJob.TAG_ONCE));

        Alarm reminder = app.getSessionManager().getReminderManager().findReminderAlarm(countdown);
        // The earliest pending alarm, which the test expects to be this countdown's reminder.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        assertEquals(reminder.getDate().getMillis(), next.triggerAtTime);
        fire(next);
        // Notifications are keyed by the tag and the countdown's id narrowed to int.
        Notification posted = shadowOf(notifications).getNotification("countdown_notification", countdown.getId().intValue());
        assertEquals("\u23f0 Trip in 2 days", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The hourly job keeps a reminder the user set in the editor until its time has passed. */
    @Test
    public void countdownAlarmsJobKeepsAReminderSetInTheEditorUntilItsTime() {
        // Concert is six days out with milliseconds zeroed, so start minus two days matches the
        // trigger exactly. Lunch is one day out with a two-day reminder, which puts its reminder
        // time about a day in the past.
        Countdown concert = saveWithReminder("Concert", DateTime.now().plusDays(6).withMillisOfSecond(0), ReminderTime.TWO_DAYS);
        Countdown lunch = saveWithReminder("Lunch", DateTime.now().plusDays(1), ReminderTime.TWO_DAYS);
        // Saving set the automatic reminder's alarm first; the reminder already past leaves none set.
        int pastReminder = app.getSessionManager().getReminderManager().findReminderAlarm(lunch).getId().intValue();
        // Request codes are ALARM row ids, so no scheduled alarm may carry Lunch's past reminder
        // id.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms())
            assertTrue(shadowOf(scheduled.operation).getRequestCode() != pastReminder);

        assertEquals(Job.Result.SUCCESS, JobRunner.run(CountdownAlarmsJob.TAG_ONCE));

        Alarm reminder = app.getSessionManager().getReminderManager().findReminderAlarm(concert);
        // The stored offset is the reminder length in milliseconds, not an absolute time.
        assertEquals(ReminderTime.TWO_DAYS.getMillis(), (long) reminder.getRelativeOffset());
        assertEquals(concert.getStartDate().minusDays(2).getMillis(), alarmFor(reminder).triggerAtTime);
        // After the job runs, Lunch's past reminder row is gone.
        assertEquals(null, app.getSessionManager().getReminderManager().findReminderAlarm(lunch));
    }

    /**
     * Fills a draft the way the editor would: start and end equal, not archived, with the given
     * reminder length. It then saves it through the draft's own saveRecord.
     */
    private Countdown saveWithReminder(String title, DateTime start, ReminderTime reminderTime) {
        EventDraft draft = app.getSessionManager().getCountdownManager().newTempCountdown();
        draft.setTitle(title);
        draft.setStartDate(start);
        draft.setEndDate(start);
        draft.setArchived(false);
        draft.setReminderTime(reminderTime);
        return draft.saveRecord();
    }

    @Test
    public void dailyNotificationJobSetsMidnightAlarmThatAnnouncesTheNextCountdown() {
        // Party is at 08:00, three calendar days after today's midnight.
        app.getSessionManager().getCountdownManager().createCountdown("Party", DateTime.now().withTimeAtStartOfDay().plusDays(3).plusHours(8));
        app.getSettingsStore().getDailyCountNotification().set(true);

        assertEquals(Job.Result.SUCCESS, JobRunner.run(DailyNotificationJob.TAG));

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(DailyNotificationDispatchReceiver.class);
        // The daily alarm is set for the next midnight: start of today plus one day.
        assertEquals(DateTime.now().withTimeAtStartOfDay().plusDays(1).getMillis(), next.triggerAtTime);
        fire(next);
        Notification posted = shadowOf(notifications).getNotification("daily_notification", 0);
        assertEquals("Party in 3 days", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void holidayRemindersJobSetsAlarmAWeekBeforeAMonthWithHolidays() {
        DateTime nextMonth = DateTime.now().plusMonths(1);
        CivilDate date = new CivilDate();
        // The holiday row is named with the data manager's country in lower case and dated the
        // first of next month.
        date.setName(app.getDataManager().getCountry().toLowerCase());
        date.setYear(nextMonth.getYear());
        date.setMonth(nextMonth.getMonthOfYear());
        date.setDay(1);
        app.getSessionManager().getCivilDateManager().save(date);
        app.getSettingsStore().getHolidayNotifications().set(true);

        assertEquals(Job.Result.SUCCESS, JobRunner.run(HolidayRemindersJob.TAG));

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(HolidaysReminderDispatchReceiver.class);
        // For example, with the next month beginning 1 June and an offset of 0, the expected time
        // is 12:00 on 25 May. The alert offset is added in seconds.
        DateTime expected = nextMonth.withDayOfMonth(1).withTimeAtStartOfDay().withHourOfDay(12).minusDays(7)
                .plusSeconds(app.getSettingsStore().getAlertTimeOffset().get());
        // Milliseconds are dropped from the trigger before comparing, since the expected value
        // carries none.
        assertEquals(expected, new DateTime(next.triggerAtTime).withMillisOfSecond(0));
        fire(next);
        assertNotNull(shadowOf(notifications).getNotification("holiday_reminder", 0));
    }

    @Test
    public void birthdayRemindersJobSetsTheLoggedInUsersBirthdayReminder() throws Exception {
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // time, until the app holds a valid token.
        for (int i = 0; i < 500 && !app.getDataManager().hasValidToken(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(app.getDataManager().login("jane@example.com", "countdown1", true).blockingFirst());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getDataManager().isLoggedIn());
        // The job needs the profile's date of birth, which the login must have loaded.
        assertNotNull(app.getDataManager().getDob());

        assertEquals(Job.Result.SUCCESS, JobRunner.run(BirthdayRemindersJob.TAG));

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(UserBirthdayDispatchReceiver.class);
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
        fire(next);
        Notification posted = shadowOf(notifications).getNotification("user_birthday", 0);
        // Only the fixed two-character prefix and the following space are checked, not the rest of
        // the text.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("\ud83c\udf82 "));
    }

    @Test
    public void timeOrZoneChangeReschedulesTheFourReminderJobs() {
        // Clears the requests App's startup made, so the counts below come only from the
        // broadcast.
        JobManager.instance().cancelAll();

        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        for (String tag : new String[]{CountdownAlarmsJob.TAG_ONCE, DailyNotificationJob.TAG, HolidayRemindersJob.TAG, BirthdayRemindersJob.TAG}) {
            Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
            // Exactly one request per tag, and it must be periodic.
            assertEquals(tag, 1, requests.size());
            assertTrue(tag, requests.iterator().next().isPeriodic());
        }
    }

    /** One-off runs still pending (queued at start or after a settings change) must not keep the periodic requests from being set. */
    @Test
    public void pendingOneOffRunsDoNotKeepThePeriodicRequestsFromBeingSet() {
        JobManager.instance().cancelAll();
        // Leaves a pending one-off request for each of the four jobs before the broadcast.
        CountdownAlarmsJob.scheduleOnce();
        DailyNotificationJob.scheduleOnce();
        HolidayRemindersJob.scheduleOnce();
        BirthdayRemindersJob.scheduleOnce();

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        for (String tag : new String[]{CountdownAlarmsJob.TAG_ONCE, DailyNotificationJob.TAG, HolidayRemindersJob.TAG, BirthdayRemindersJob.TAG}) {
            boolean periodic = false;
            // ORs over every request for the tag, so one periodic request passes even while
            // one-off requests remain.
            for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) periodic |= request.isPeriodic();
            assertTrue(tag + " has no periodic request", periodic);
        }
    }

    /**
     * A 29 February birthday in a common year: its countdown falls on 28 February and, on that day, counts today; the
     * user's birthday reminder rolls on to 29 February of the next leap year.
     */
    @Test
    public void leapDayBirthdayFallsOnTheLastDayOfFebruaryInCommonYears() {
        registerAndLogIn(app);
        // Gives the user a 29 February 2000 date of birth.
        app.getDataManager().updateProfile(null, null, new DateTime(2000, 2, 29, 0, 0), null, false, false);
        Birthday friend = new Birthday();
        friend.setUserKey("leap-day-friend");
        friend.setDisplayName("Lea");
        friend.setBirthMonth(2);
        friend.setBirthDay(29);
        CountdownManager manager = app.getSessionManager().getCountdownManager();
        // 2039 is not divisible by 4, so February ends on the 28th. The clock is frozen at noon on
        // that day.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2039, 2, 28, 12, 0).getMillis());
        try {
            // The friend's countdown lands on 28 February 2039 at midnight, the same day the clock
            // shows.
            assertEquals(new DateTime(2039, 2, 28, 0, 0).getMillis(), manager.createBirthdayCountdown(friend).getStartDate().getMillis());

            assertEquals(Job.Result.SUCCESS, JobRunner.run(BirthdayRemindersJob.TAG));
            // Six months before 29 February 2040 (an alarm in the past is not set), at the alert offset.
            long sixMonthsBefore = new DateTime(2039, 8, 29, 0, 0).plusSeconds(app.getSettingsStore().getAlertTimeOffset().get()).getMillis();
            assertEquals(sixMonthsBefore, alarmFor(UserBirthdayDispatchReceiver.class).triggerAtTime);

            // From 1 March 2039 the next occurrence is the leap day itself, 29 February 2040.
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2039, 3, 1, 12, 0).getMillis());
            assertEquals(new DateTime(2040, 2, 29, 0, 0).getMillis(), manager.createBirthdayCountdown(friend).getStartDate().getMillis());
        } finally {
            // In finally, so a failed assertion cannot leave the frozen clock in place for later
            // tests.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** A countdown saved with a new date must move its AlarmManager alarms with its ALARM rows. */
    @Test
    public void movingACountdownMovesItsStartAlarmAndReminder() {
        CountdownManager manager = app.getSessionManager().getCountdownManager();
        Countdown countdown = manager.createCountdown("Trip", DateTime.now().plusDays(3));
        // The new start is ten days out with milliseconds zeroed, so it matches the alarm trigger
        // exactly.
        countdown.setStartDate(DateTime.now().plusDays(10).withMillisOfSecond(0));

        // ensureAlarm moves the start alarm first, then updateReminder recomputes the reminder
        // from the new start.
        manager.ensureAlarm(countdown);
        manager.updateReminder(countdown);

        AlarmManager2 reminders = app.getSessionManager().getReminderManager();
        // getOrCreateAlarm returns the start alarm row that ensureAlarm left in place.
        Alarm start = reminders.getOrCreateAlarm(countdown);
        Alarm reminder = reminders.findReminderAlarm(countdown);
        assertEquals(countdown.getStartDate().getMillis(), alarmFor(start).triggerAtTime);
        assertEquals(reminder.getDate().getMillis(), alarmFor(reminder).triggerAtTime);
    }

    /**
     * Compares each PendingIntent's request code to the ALARM row id narrowed to int, and throws
     * AssertionError when nothing matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Alarm alarm) {
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getRequestCode() == alarm.getId().intValue()) return scheduled;
        }
        throw new AssertionError("no alarm for " + alarm.getId());
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the class name of the component in the PendingIntent's saved intent, so
            // this works for receivers that are not tied to an ALARM row.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) return alarm;
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }
}
