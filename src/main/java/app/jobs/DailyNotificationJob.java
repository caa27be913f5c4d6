/*
 * Background job that asks AlarmScheduler to set the daily notification from the app and its
 * preferences. scheduleOnce queues an immediate run. schedulePeriodic queues an hourly run with a
 * 20-minute flex window, but skips it when a periodic request under the same tag is already
 * pending. AppJobCreator builds the job for either request.
 */
package app.jobs;

import com.brivetor.countdownplus.app.App;
import timber.log.Timber;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.prefs.adapters.AppPreferences;
import app.countdown.util.AlarmScheduler;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DailyNotificationJob extends Job {

    static final String TAG = "schedule_daily_notification_job";

    private final App app;
    private final AppPreferences settingsCache;

    private DailyNotificationJob(App app, AppPreferences settingsCache) {
        this.app = app;
        this.settingsCache = settingsCache;
    }

    static DailyNotificationJob create(App app, AppPreferences settingsCache) {
        return new DailyNotificationJob(app, settingsCache);
    }

    public static void scheduleOnce() {
        // There is no pending-request check here, so each call adds another one-off run.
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

        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(20))
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        try {
            Timber.i("Scheduling daily notification");

            // This is the only work the job does; it keeps no state between runs.
            AlarmScheduler.scheduleDailyNotification(app, settingsCache);

            return Result.SUCCESS;
        } catch (Exception e) {
            Timber.wtf(e, "Error while scheduling daily notificatoin");
            // A failure is retried by the job manager instead of waiting for the next periodic
            // run.
            return Result.RESCHEDULE;
        }
    }

}
