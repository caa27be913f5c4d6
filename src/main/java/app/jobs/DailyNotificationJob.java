package app.jobs;

import com.brivetor.countdownplus.app.App;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.prefs.adapters.AppPreferences;
import app.countdown.util.AlarmScheduler;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the daily notification scheduled; the work itself is done by AlarmScheduler.
 */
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
        new JobRequest.Builder(TAG)
                .y()
                .s()
                .I();
    }

    public static void schedulePeriodic() {
        // Any pending request with this tag, including one from scheduleOnce, makes this a no-op.
        Set<JobRequest> pendingRequests = JobManager.instance().k(TAG);
        if (!pendingRequests.isEmpty()) {
            l.a.a.d("Job already scheduled. Ignoring schedule request: %s", TAG);
            return;
        }

        // An hour, with 20 minutes as the second argument.
        new JobRequest.Builder(TAG)
                .x(TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(20))
                .s()
                .I();
    }

    @Override
    protected Result onRunJob(Params params) {
        try {
            l.a.a.d("Scheduling daily notification");

            AlarmScheduler.scheduleDailyNotification(app, settingsCache);

            return Result.SUCCESS;
        } catch (Exception e) {
            l.a.a.j(e, "Error while scheduling daily notificatoin");
            // Any exception, not only a scheduling error, asks for a retry.
            return Result.RESCHEDULE;
        }
    }

}
