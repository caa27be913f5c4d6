/*
 * Brings countdown reminders in line with the current time. On each run it loads every countdown
 * and, for each one, either deletes its alarms, re-applies its recurrence type, or moves a due
 * reminder. The job can be queued as an immediate one-off with exponential retry or as a periodic
 * request. AppJobCreator turns either of its two tags into this same job, built around the shared
 * DataStore.
 */
package app.jobs;

import com.brivetor.countdownplus.data.db.models.Alarm;
import timber.log.Timber;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.countdownplus.types.RecurrenceType;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.countdown.AlarmManager2;
import app.countdown.CountdownManager;
import app.countdown.DataStore;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CountdownAlarmsJob extends Job {

    /**
     * AppJobCreator accepts this tag alongside TAG_ONCE, and both lead to the same work.
     */
    static final String TAG = "adjust_countdown_reminders_job";

    static final String TAG_ONCE = "schedule_countdown_alarms_job";

    private final DataStore repositories;

    private CountdownAlarmsJob(DataStore repositories) {
        this.repositories = repositories;
    }

    static CountdownAlarmsJob create(DataStore repositories) {
        return new CountdownAlarmsJob(repositories);
    }

    public static void scheduleOnce() {
        // A failed one-off run retries after 1 minute, then waits exponentially longer each time.
        new JobRequest.Builder(TAG_ONCE)
                .setBackoffCriteria(TimeUnit.MINUTES.toMillis(1), JobRequest.BackoffPolicy.EXPONENTIAL)
                .startNow()
                .build()
                .schedule();
    }

    public static void schedulePeriodic() {
        // A pending periodic request under this tag skips scheduling; an outstanding scheduleOnce
        // request under the same tag does not block this call.
        Set<JobRequest> pendingRequests = JobManager.instance().getAllJobRequestsForTag(TAG_ONCE);
        for (JobRequest request : pendingRequests) {
            if (request.isPeriodic()) {
                Timber.i("Job already scheduled. Ignoring schedule request: %s", TAG_ONCE);
                return;
            }
        }

        long intervalMillis = CountdownTypes.Intervals.ONE_HOUR_MILLIS;
        // The flex is a third of the interval, so each run falls in the final third of its period.
        new JobRequest.Builder(TAG_ONCE)
                .setPeriodic(intervalMillis, intervalMillis / 3)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        try {
            Timber.i("Adjusting countdown reminders");

            CountdownManager countdownManager = repositories.getCountdownManager();
            AlarmManager2 alarmManager = repositories.getReminderManager();

            // Read once, so every countdown in this pass is judged against the same instant.
            long now = System.currentTimeMillis();
            for (Countdown countdown : repositories.getCountdownManager().loadAll()) {
                // Branches are checked in this order. A countdown with a location loses its alarms
                // even if it is active or due. An active one keeps its alarms and only has its
                // recurrence type re-derived from its rule. Only inactive ones are tested for a
                // due reminder.
                if (countdown.getLocation() != null) {
                    // Delete Location reminders
                    List<Alarm> reminders = countdown.getReminders();
                    if (reminders != null) {
                        for (Alarm reminder : reminders) {
                            alarmManager.deleteAlarm(reminder);
                        }
                    }
                } else if (countdown.isActiveAt(now)) {
                    // Set the next recurrence
                    countdownManager.setRecurrenceType(countdown, RecurrenceType.fromRecurrence(countdown.getRecurrenceRule()));
                } else if (countdown.isReminderDue(now)) {
                    // Move reminder for next scheduled time
                    countdownManager.deleteReminder(countdown);
                    // Runs after deleteReminder, so the old reminder is cleared before the updated
                    // one is set.
                    countdownManager.updateReminder(countdown);
                } else {
                    // Delete any persisted reminders that aren't due
                    List<Alarm> reminders = countdown.getReminders();
                    // A null reminder list means there is nothing to delete; the location branch
                    // uses the same guard.
                    if (reminders != null) {
                        for (Alarm reminder : reminders) {
                            alarmManager.deleteAlarm(reminder);
                        }
                    }
                }
            }

            return Result.SUCCESS;
        } catch (Exception e) {
            Timber.wtf(e, "Error while adjusting countdown reminders");
            // Any exception, including one from a single countdown, ends the whole pass;
            // RESCHEDULE asks the job manager to retry it later.
            return Result.RESCHEDULE;
        }
    }

}
