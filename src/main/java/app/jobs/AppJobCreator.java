/*
 * Maps each job tag the job manager hands it to a newly built job, passing the app, account
 * manager, data store and preferences held here into that job's static factory. Both countdown
 * tags yield the same job class, so one-off and periodic countdown requests run the same work. The
 * birthday, holiday, widget and daily-notification jobs each have one tag. An unknown tag is
 * logged and answered with null.
 */
package app.jobs;

import com.brivetor.countdownplus.app.App;
import timber.log.Timber;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import app.account.auth.AccountManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;

public class AppJobCreator implements JobCreator {

    private final App app;
    private final AccountManager preferences;
    private final DataStore repositories;
    private final AppPreferences settingsCache;

    public AppJobCreator(App app, AccountManager preferences, DataStore repositories, AppPreferences settingsCache) {
        this.app = app;
        this.preferences = preferences;
        this.repositories = repositories;
        this.settingsCache = settingsCache;
    }

    @Override
    public Job create(String tag) {
        // A switch on a String compares by value, so a tag matches a case only if it equals that
        // constant exactly; a null tag throws here before reaching default.
        switch (tag) {
            case CountdownAlarmsJob.TAG:
            case CountdownAlarmsJob.TAG_ONCE:
                return CountdownAlarmsJob.create(repositories);

            case HolidayRemindersJob.TAG:
                return HolidayRemindersJob.create(app, preferences, repositories, settingsCache);

            case BirthdayRemindersJob.TAG:
                return BirthdayRemindersJob.create(app, preferences, settingsCache);

            case WidgetUpdateJob.TAG:
                return WidgetUpdateJob.create(app);

            case DailyNotificationJob.TAG:
                return DailyNotificationJob.create(app, settingsCache);

            default:
                Timber.e("Unsupported job tag encountered in creator: %s", tag);
                return null;
        }
    }

}
