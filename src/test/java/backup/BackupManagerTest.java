package backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.clickText;
import static host.TestSupport.registerAndLogIn;

import android.widget.EditText;

import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiEvent;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import host.LocalApp;

/** J36 back up all countdowns (Countdowns menu), J37 back up one countdown after the editor saves or deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class BackupManagerTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());

    @Test
    public void syncCountdownsUploadsLocalCountdowns() {
        MainActivity main = loggedInMain();
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(10));

        shadowOf(main).clickMenuItem(R.id.sync_countdowns);
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_controls_group), main.getString(android.R.string.ok));
        ShadowLooper.idleMainLooper();

        await(() -> app.getSessionManager().getCountdownManager().getById(trip.getId()).getUid() != null);
        assertTrue(remoteTitles().contains("Trip"));
    }

    @Test
    public void fullBackupDeletesRemotelyWhatWasDeletedLocally() {
        loggedInMain();
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(10));
        app.getAppComponent().getPreferences().performBackup(true).blockingSubscribe();
        await(() -> app.getSessionManager().getCountdownManager().getById(trip.getId()).getEndTime() != null);
        assertTrue(remoteTitles().contains("Trip"));

        app.getSessionManager().getCountdownManager().deleteCountdown(app.getSessionManager().getCountdownManager().getById(trip.getId()));
        await(() -> app.getSessionManager().getCountdownManager().getDeletedCountdowns().list().size() == 1);
        app.getAppComponent().getPreferences().performBackup(true).blockingSubscribe();
        await(() -> !remoteTitles().contains("Trip"));
    }

    @Test
    public void editorSaveUploadsAndEditorDeleteRemovesRemotely() {
        MainActivity main = loggedInMain();
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(10));

        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class,
                EditCountdownActivity.createIntentForCountdown(main, trip)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.edit_title)).setText("Trip to Porto");
        editor.findViewById(R.id.save).performClick();
        await(() -> remoteTitles().contains("Trip to Porto"));

        await(() -> app.getSessionManager().getCountdownManager().getById(trip.getId()).getUid() != null);
        EditCountdownActivity again = Robolectric.buildActivity(EditCountdownActivity.class,
                EditCountdownActivity.createIntentForCountdown(main, trip)).setup().get();
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.delete_countdown).performClick();
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_controls_group), main.getString(android.R.string.ok));
        ShadowLooper.idleMainLooper();
        await(() -> remoteTitles().isEmpty());
    }

    /** MainActivity up, a fresh user logged in, and the auto backup that follows the login done. */
    private MainActivity loggedInMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        registerAndLogIn(app);
        await(() -> app.getSettingsStore().getLastBackupCompleted().get() > 0);
        return main;
    }

    /** Titles of the events of this user's countdowns on the server. */
    private Set<String> remoteTitles() {
        Set<String> titles = new HashSet<>();
        for (ApiBaseEntity e : app.getAppComponent().getApiService().fetchCountdowns(1, 500).blockingFirst().response().body().getIncluded()) {
            if (e instanceof ApiEvent) titles.add(((ApiEvent) e).getAttributes().getTitle());
        }
        return titles;
    }
}
