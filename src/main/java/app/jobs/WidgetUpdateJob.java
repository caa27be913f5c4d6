/*
 * Refreshes all home-screen widgets and keeps them updating at minute boundaries. When at least
 * one widget is registered, each run updates both widget providers and then queues an exact
 * one-off run a few seconds past the next whole minute, so the runs chain themselves; with no
 * widgets the chain stops. A separate hourly periodic request, told apart from one-offs by its
 * flex length, also triggers the same run.
 */
package app.jobs;

import com.brivetor.countdownplus.app.App;
import timber.log.Timber;
import com.brivetor.countdownplus.widgets.CountdownWidgetProvider;
import com.brivetor.countdownplus.widgets.CountdownWidgetProvider2;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class WidgetUpdateJob extends Job {

    static final String TAG = "update_widgets_job";

    // 1000ms tolerance
    private static final long toleranceMillis = TimeUnit.SECONDS.toMillis(1);

    private final App app;

    private WidgetUpdateJob(App app) {
        this.app = app;
    }

    static WidgetUpdateJob create(App app) {
        return new WidgetUpdateJob(app);
    }

    public static void scheduleOnce() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

    public static void schedulePeriodic() {
        boolean alreadyScheduled = false;

        Set<JobRequest> pendingRequests = JobManager.instance().getAllJobRequestsForTag(TAG);
        for (JobRequest pendingRequest : pendingRequests) {
            long timeRemainingMs = pendingRequest.getFlexMs();
            // The 1 s tolerance separates request kinds. The periodic request built below has 20
            // minutes of flex, so it passes this test. A request with flex of 1 s or less does not
            // pass, so it never blocks periodic scheduling.
            boolean periodicWidgetNotFlex = (timeRemainingMs > toleranceMillis);

            if (periodicWidgetNotFlex) {
                alreadyScheduled = true;
                break;
            }
        }

        if (alreadyScheduled) {
            Timber.i("Periodic job already scheduled. Ignoring schedule request: %s", TAG);
            return;
        }

        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(20))
                .build()
                .schedule();
    }

    private static void rescheduleAtBoundary() {
        JobManager jobManager = JobManager.instance();

        DateTime now = DateTime.now();
        // Start of the next whole minute: at 12:00:42.300 this is 12:01:00.000; at exactly
        // 12:00:00.000 it is a full minute later.
        DateTime timeBoundary = now.plusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0);
        long minimumTimeDelta = TimeUnit.SECONDS.toMillis(3);
        long timeBeforeBoundary = timeBoundary.getMillis() - now.getMillis();
        // Example: 17,700 ms to the boundary plus the 3,000 ms margin gives an exact run in 20,700
        // ms, just after the minute turns.
        long timeUntilNextJob = timeBeforeBoundary + minimumTimeDelta;

        boolean alreadyScheduled = false;
        Set<JobRequest> pendingRequests = jobManager.getAllJobRequestsForTag(TAG);

        for (JobRequest pendingRequest : pendingRequests) {
            // Scheduling is skipped when a request with flex of at most 1 s already has a start no
            // later than the delay this call would use.
            long timeRemainingMs = pendingRequest.getFlexMs();

            // a one-off request that already runs by the next boundary
            if (timeRemainingMs <= toleranceMillis && pendingRequest.getStartMs() <= timeUntilNextJob) {
                Timber.i("Widget update job scheduled to execute in %d ms. Meeting requirement to run in %d ms",
                        pendingRequest.getStartMs(), timeUntilNextJob);
                alreadyScheduled = true;
                break;
            }
        }

        if (alreadyScheduled) {
            Timber.i("Widget update job already scheduled. Ignoring schedule request: %s", TAG);
            return;
        }

        new JobRequest.Builder(TAG)
                .setExact(timeUntilNextJob)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        try {
            // A count of zero ends the per-minute chain, because nothing is rescheduled.
            long widgetCount = app.getSessionManager().getTagManager().count();
            if (widgetCount > 0L) {
                Timber.i("Updating ALL widgets");

                CountdownWidgetProvider.updateCollectionWidgets(app);
                CountdownWidgetProvider2.updateAllWidgets(app);

                Timber.i("Rescheduling widget update for next time boundary");

                // Rescheduling happens only after both providers have updated. An exception before
                // this point skips it and returns RESCHEDULE instead.
                rescheduleAtBoundary();
            } else {
                Timber.i("No widgets registered. Not scheduling widget update");
            }

            return Result.SUCCESS;
        } catch (Exception e) {
            Timber.wtf(e, "Error while updating all widgets");
            return Result.RESCHEDULE;
        }
    }

}
