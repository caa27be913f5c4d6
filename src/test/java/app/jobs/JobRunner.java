package app.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.common.util.concurrent.MoreExecutors;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Test host for android-job: runs a pending request the way the platform job service does (the
 * JobManager's creators build the job). Jobs run on the calling thread, because Robolectric's
 * AppWidgetManager inflates RemoteViews on the caller's thread (a device's host does it in its own
 * process).
 */
public final class JobRunner {

    public static Job.Result run(String tag) {
        JobConfig.setExecutorService(MoreExecutors.newDirectExecutorService());
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(JobRunner.class), request.getJobId());
        common.markStarting(request);
        return common.executeJobRequest(request, null);
    }

    /** JobManager is a process-wide singleton: drop it after a test, or the next test's App gets this one. */
    public static void reset() throws Exception {
        Method destroy = JobManager.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(JobManager.instance());
        JobConfig.reset();
    }
}
