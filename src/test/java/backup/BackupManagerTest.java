/*
 * Runs backups against the app's server while logged in. loggedInMain starts MainActivity,
 * registers a user and waits until the auto backup after login has stamped its time and cleared
 * its sticky event. The tests start backups from the Countdowns menu, from BackupManager directly
 * and from the countdown editor. They read the result through remoteTitles, which collects event
 * titles from the server's countdown list. The last three tests cover the single backup slot: a
 * disposed run releases it, requests during a run are refused, and a non-forced run inside the
 * fresh threshold changes nothing.
 */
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
import com.f2prateek.rx.preferences2.Preference;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import host.LocalApp;

/** Back up all countdowns (Countdowns menu), back up one countdown after the editor saves or deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class BackupManagerTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());

    @Test
    public void syncCountdownsUploadsLocalCountdowns() {
        MainActivity main = loggedInMain();
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(10));

        // The menu item opens a confirmation dialog; OK is clicked inside its controls group, with
        // the looper idled so each step takes effect.
        shadowOf(main).clickMenuItem(R.id.sync_countdowns);
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_controls_group), main.getString(android.R.string.ok));
        ShadowLooper.idleMainLooper();

        // The stored uid turns non-null once the upload has gone through.
        await(() -> app.getSessionManager().getCountdownManager().getById(trip.getId()).getUid() != null);
        assertTrue(remoteTitles().contains("Trip"));
    }

    @Test
    public void fullBackupDeletesRemotelyWhatWasDeletedLocally() {
        loggedInMain();
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(10));
        // blockingSubscribe waits for the whole forced run to finish.
        app.getAppComponent().getPreferences().performBackup(true).blockingSubscribe();
        await(() -> app.getSessionManager().getCountdownManager().getById(trip.getId()).getEndTime() != null);
        assertTrue(remoteTitles().contains("Trip"));

        // The row is re-read before deletion so the current copy, not the stale one, is deleted.
        app.getSessionManager().getCountdownManager().deleteCountdown(app.getSessionManager().getCountdownManager().getById(trip.getId()));
        // The backup can only send the deletion once the countdown shows in the deleted list.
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
        // Saving the renamed countdown uploads it without a manual backup.
        editor.findViewById(R.id.save).performClick();
        await(() -> remoteTitles().contains("Trip to Porto"));

        await(() -> app.getSessionManager().getCountdownManager().getById(trip.getId()).getUid() != null);
        EditCountdownActivity again = Robolectric.buildActivity(EditCountdownActivity.class,
                EditCountdownActivity.createIntentForCountdown(main, trip)).setup().get();
        ShadowLooper.idleMainLooper();
        // Deleting opens a confirmation dialog, answered with OK in the same way as the menu flow.
        again.findViewById(R.id.delete_countdown).performClick();
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_controls_group), main.getString(android.R.string.ok));
        ShadowLooper.idleMainLooper();
        // The only countdown was deleted, so the server must end with no titles.
        await(() -> remoteTitles().isEmpty());
    }

    /** A backup whose subscriber goes away mid-run gives up its slot, so the next backup is not refused as not ready. */
    @Test
    public void backupDisposedWhileRunningLetsTheNextBackupRun() {
        loggedInMain();
        BackupManager backups = app.getAppComponent().getPreferences();

        // The subscriber leaves once the run reports 50 percent, before the run completes.
        backups.performBackup(true).takeUntil(progress -> progress.progress == 50).blockingSubscribe();

        // A second forced run must finish within 15 seconds without error, which holds only if the
        // disposed run gave the slot back.
        backups.performBackup(true).test().awaitDone(15, TimeUnit.SECONDS).assertNoErrors().assertComplete();
    }

    /** A single-countdown backup asked for while a full backup runs is refused, and the running one keeps its slot. */
    @Test
    public void backupRequestedWhileOneRunsIsRefusedAndTheRunningOneKeepsItsSlot() {
        loggedInMain();
        BackupManager backups = app.getAppComponent().getPreferences();
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(10));
        List<String> refusals = new ArrayList<>();

        // The callback runs at the 50 percent event, while the full backup still holds the slot.
        backups.performBackup(true).doOnNext(progress -> {
            if (progress.progress != 50) return;
            // Two requests while the full backup still holds the slot: both must be refused.
            for (int i = 0; i < 2; i++) {
                // test() subscribes at once; errors() lists what each refused request raised.
                for (Throwable error : backups.buildBackupRequest(trip).test().errors()) refusals.add(error.getMessage());
            }
        }).blockingSubscribe();

        String notReady = app.getString(R.string.error_backup_not_ready);
        // An exact two-element list: each request failed once, with the not-ready message and
        // nothing else.
        assertEquals(Arrays.asList(notReady, notReady), refusals);
    }

    /** A backup request the fresh-threshold filter drops leaves the last-backup time as it was. */
    @Test
    public void backupDroppedWithinTheFreshThresholdKeepsTheLastBackupTime() {
        loggedInMain();
        Preference<Long> lastBackup = app.getSettingsStore().getLastBackupCompleted();
        // A backup ten minutes ago, so the non-forced run below falls within the fresh threshold.
        long tenMinutesAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10);
        lastBackup.set(tenMinutesAgo);

        app.getAppComponent().getPreferences().performBackup(false).blockingSubscribe();

        // The dropped request must leave the stored value exactly as set.
        assertEquals(tenMinutesAgo, (long) lastBackup.get());
    }

    /** MainActivity up, a fresh user logged in, and the auto backup that follows the login done. */
    private MainActivity loggedInMain() {
        // The activity is set up before the login so the auto backup that follows runs with it in
        // place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        registerAndLogIn(app);
        await(() -> app.getSettingsStore().getLastBackupCompleted().get() > 0);
        // The slot is released after the time is stamped; the in-progress sticky goes with it.
        await(() -> app.getAppComponent().getEventBus().getStickyEvent(Placeholder.class) == null);
        return main;
    }

    /** Titles of the events of this user's countdowns on the server. */
    private Set<String> remoteTitles() {
        Set<String> titles = new HashSet<>();
        // Only ApiEvent entries among the response's included entities carry titles; other entity
        // kinds are skipped.
        for (ApiBaseEntity e : app.getAppComponent().getApiService().fetchCountdowns(1, 500).blockingFirst().response().body().getIncluded()) {
            if (e instanceof ApiEvent) titles.add(((ApiEvent) e).getAttributes().getTitle());
        }
        return titles;
    }
}
