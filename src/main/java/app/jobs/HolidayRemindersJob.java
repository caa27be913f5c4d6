/*
 * Background job that schedules holiday reminders through AlarmScheduler, handing it the app,
 * account manager, data store and preferences it was built with. The static schedule methods queue
 * requests under one tag, which AppJobCreator maps back to this class. scheduleOnce adds an
 * immediate run on every call, while schedulePeriodic adds an hourly request only if no periodic
 * one is pending.
 */
package app.jobs;

import com.brivetor.countdownplus.app.App;
import timber.log.Timber;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.account.auth.AccountManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import app.countdown.util.AlarmScheduler;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HolidayRemindersJob extends Job {

    /**
     * Must match the case in AppJobCreator, and is the key used to look up pending requests.
     */
    static final String TAG = "schedule_holiday_reminders_job";

    private final App app;
    private final AccountManager preferences;
    private final DataStore repositories;
    private final AppPreferences settingsCache;

    private HolidayRemindersJob(App app, AccountManager preferences, DataStore repositories, AppPreferences settingsCache) {
        this.app = app;
        this.preferences = preferences;
        this.repositories = repositories;
        this.settingsCache = settingsCache;
    }

    static HolidayRemindersJob create(App app, AccountManager preferences, DataStore repositories, AppPreferences settingsCache) {
        return new HolidayRemindersJob(app, preferences, repositories, settingsCache);
    }

    public static void scheduleOnce() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

    public static void schedulePeriodic() {
        // A pending periodic request under TAG makes this return early, so repeated
        // calls never stack duplicate requests.
        Set<JobRequest> pendingRequests = JobManager.instance().getAllJobRequestsForTag(TAG);
        for (JobRequest request : pendingRequests) {
            if (request.isPeriodic()) {
                Timber.i("Job already scheduled. Ignoring schedule request: %s", TAG);
                return;
            }
        }

        // A one-hour period with a 20-minute flex, the same window the birthday and daily jobs
        // use.
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(20))
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        try {
            Timber.i("Scheduling holiday reminders");

            // Unlike the birthday job, this one also passes the DataStore.
            AlarmScheduler.scheduleHolidaysReminder(app, preferences, repositories, settingsCache);

            return Result.SUCCESS;
        } catch (Exception e) {
            Timber.wtf(e, "Error while scheduling holiday reminders");
            // Returning RESCHEDULE lets the job manager retry after a failure.
            return Result.RESCHEDULE;
        }
    }

}
