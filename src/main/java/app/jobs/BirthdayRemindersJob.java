/*
 * Background job that asks AlarmScheduler to set the user's birthday reminder, using the app,
 * account manager and preferences it was built with. scheduleOnce queues an immediate run.
 * schedulePeriodic adds an hourly request unless a periodic one is already pending. When either
 * request fires, AppJobCreator builds this job.
 */
package app.jobs;

import com.brivetor.countdownplus.app.App;
import timber.log.Timber;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.account.auth.AccountManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.util.AlarmScheduler;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BirthdayRemindersJob extends Job {

    static final String TAG = "schedule_user_birthday_job";

    private final App app;
    private final AccountManager preferences;
    private final AppPreferences settingsCache;

    private BirthdayRemindersJob(App app, AccountManager preferences, AppPreferences settingsCache) {
        this.app = app;
        this.preferences = preferences;
        this.settingsCache = settingsCache;
    }

    static BirthdayRemindersJob create(App app, AccountManager preferences, AppPreferences settingsCache) {
        return new BirthdayRemindersJob(app, preferences, settingsCache);
    }

    public static void scheduleOnce() {
        // Each call queues a new immediate one-off; repeated calls are not merged.
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

    public static void schedulePeriodic() {
        // A pending periodic request under TAG makes this a no-op; a one-off from scheduleOnce does not.
        Set<JobRequest> pendingRequests = JobManager.instance().getAllJobRequestsForTag(TAG);
        for (JobRequest request : pendingRequests) {
            if (request.isPeriodic()) {
                Timber.i("Job already scheduled. Ignoring schedule request: %s", TAG);
                return;
            }
        }

        // Runs once per hour, somewhere in the last 20 minutes of each period.
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(20))
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        // Any exception from the scheduler is caught below, so a failure never escapes the job
        // thread.
        try {
            Timber.i("Scheduling user birthday reminders");

            AlarmScheduler.scheduleBirthdayReminder(app, preferences, settingsCache);

            return Result.SUCCESS;
        } catch (Exception e) {
            Timber.wtf(e, "Error while scheduling user birthday reminders");
            // RESCHEDULE hands the run back to the job manager to retry under its backoff rules
            // rather than dropping it.
            return Result.RESCHEDULE;
        }
    }

}
