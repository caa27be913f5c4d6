/*
 * Checks the state the app reaches at startup under LocalApp. It looks for a built app component,
 * five notification channels and job requests under five distinct tags. MainActivity then has to
 * show the four tab labels and "Get started", with a resumed CountdownsFragment.
 */
package com.brivetor.countdownplus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static host.TestSupport.shownTexts;

import android.app.NotificationManager;
import android.content.Context;

import com.brivetor.countdownplus.ui.countdowns.CountdownsFragment;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AppStartTest {

    @Test
    public void appStartsAndMainActivityShowsTheFourTabs() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.getAppComponent());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Adding or removing a channel at startup changes this count.
        assertEquals(5, nm.getNotificationChannels().size());

        Set<String> tags = new HashSet<>();
        // Tags go into a set, so several requests under one tag count once.
        for (JobRequest request : JobManager.instance().getAllJobRequests()) tags.add(request.getTag());
        assertEquals(5, tags.size());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Collects the texts shown under the decor view; on failure, the messages print the whole
        // list.
        List<String> texts = shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Countdowns", "Calendar", "Holidays", "More")));
        assertTrue(texts.toString(), texts.contains("Get started"));
        // Passes only if a CountdownsFragment is both attached and resumed after setup.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CountdownsFragment && f.isResumed()));
    }
}
