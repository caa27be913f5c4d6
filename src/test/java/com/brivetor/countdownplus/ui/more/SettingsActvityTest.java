/*
 * Opens SettingsActvity and toggles switch rows in SettingsFragment's list, matching each
 * MoreSwitchCell's title against a string resource, then clicks save. The first test turns the
 * profile-header switch off. It checks that the setting is stored locally, that exactly four
 * distinct one-off job tags are queued, and that the server's copy of the profile, fetched through
 * the app's API service, reflects the change. The second test starts with three notification
 * settings stored off and confirms that laying out the list opens no dialog. It then checks that
 * toggling those rows and saving stores all three as on.
 */
package com.brivetor.countdownplus.ui.more;

import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.more.items.MoreSwitchCell;
import com.brivetor.countdownplus.ui.more.items.MoreSwitchItem;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import host.LocalApp;

/** Settings, Save: preferences written, the four reminder jobs queued once, profile uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class SettingsActvityTest {

    @Test
    public void saveWritesPreferencesQueuesReminderJobsAndUploadsTheProfile() {
        App app = App.from(RuntimeEnvironment.getApplication());
        registerAndLogIn(app);
        // Precondition: after login the header setting reads true, so the single toggle below must
        // flip it to false.
        assertTrue(app.getSettingsStore().getDisplayProfileHeader().get());
        // Clearing every job request first means the count below sees only jobs queued by this
        // save.
        JobManager.instance().cancelAll();

        SettingsActvity settings = Robolectric.buildActivity(SettingsActvity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        // Rows are matched by title rather than position, and onItemClick is called directly with
        // a null view and the row index.
        for (int row = 0; row < fragment.mRecyclerView.getAdapter().getItemCount(); row++) {
            Object item = ((eu.davidea.flexibleadapter.FlexibleAdapter<?>) fragment.mRecyclerView.getAdapter()).getItem(row);
            if (item instanceof MoreSwitchCell && settings.getString(R.string.settings_profile_header)
                    .equals(((MoreSwitchItem) ((MoreSwitchCell) item).getModel()).title)) fragment.onItemClick(null, row);
        }
        settings.findViewById(R.id.save).performClick();

        assertTrue(settings.isFinishing());
        assertFalse(app.getSettingsStore().getDisplayProfileHeader().get());
        // Only non-periodic requests count, and tags go into a set, so a job queued twice under
        // one tag is counted once; four distinct tags is what must remain.
        Set<String> once = new HashSet<>();
        for (JobRequest r : JobManager.instance().getAllJobRequests()) if (!r.isPeriodic()) once.add(r.getTag());
        assertEquals(4, once.size());
        // The server copy is read through remoteProfile, so the condition holds only after the
        // upload has completed.
        await(() -> !remoteProfile(app).getAttributes().getSettings().isDisplayProfileHeader());
    }

    /** Settings opens on stored-off notifications without asking; switching them back on and saving stores them on. */
    @Test
    public void switchingNotificationsBackOnIsSaved() {
        App app = App.from(RuntimeEnvironment.getApplication());
        // Three notification settings start off, so clicking their rows below turns each of them
        // on.
        app.getSettingsStore().getHolidayNotifications().set(false);
        app.getSettingsStore().getActivityNotifications().set(false);
        app.getSettingsStore().getDailyCountNotification().set(false);

        SettingsActvity settings = Robolectric.buildActivity(SettingsActvity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        Set<String> titles = new HashSet<>(java.util.Arrays.asList(settings.getString(R.string.notification_holiday_reminders),
                settings.getString(R.string.notification_activities), settings.getString(R.string.settings_daily_notification)));
        // Measuring and laying out the list at fixed exact sizes makes the RecyclerView create and
        // bind row views, the step at which a confirmation dialog would be shown.
        fragment.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.mRecyclerView.layout(0, 0, 1080, 4000);
        // Idling the main looper lets anything posted during binding run before the fragment
        // manager is checked for dialogs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Binding the switches that are off asks nothing; only a switch turned off by hand does.
        for (androidx.fragment.app.Fragment shown : settings.getSupportFragmentManager().getFragments())
            assertFalse(shown instanceof androidx.fragment.app.DialogFragment);
        for (int row = 0; row < fragment.mRecyclerView.getAdapter().getItemCount(); row++) {
            Object item = ((eu.davidea.flexibleadapter.FlexibleAdapter<?>) fragment.mRecyclerView.getAdapter()).getItem(row);
            if (item instanceof MoreSwitchCell && titles.contains(((MoreSwitchItem) ((MoreSwitchCell) item).getModel()).title)) fragment.onItemClick(null, row);
        }
        settings.findViewById(R.id.save).performClick();

        assertTrue(app.getSettingsStore().getHolidayNotifications().get());
        assertTrue(app.getSettingsStore().getActivityNotifications().get());
        assertTrue(app.getSettingsStore().getDailyCountNotification().get());
    }

    private static ApiProfile remoteProfile(App app) {
        // Fetches the profile synchronously with blockingFirst and takes the first entry of the
        // response's data list, cast to ApiProfile.
        return (ApiProfile) app.getAppComponent().getApiService().fetchMyProfile().blockingFirst().response().body().getData().get(0);
    }
}
