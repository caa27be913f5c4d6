/*
 * Creates a countdown, edits its title and start date through a draft, gives the draft a new local
 * image file and saves it, then reloads the countdown by id to check that the title, the start
 * date and the image-backed background all persisted. It runs under Robolectric with LocalApp as
 * the application.
 */
package e.c.a.i.events.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Countdown;

import app.countdown.CountdownManager;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import host.LocalApp;

/** The editor's save rule: a draft with a new image keeps its other edits too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class EventDraftTest {

    @Test
    public void savingADraftWithANewImageKeepsItsTitleAndDate() throws Exception {
        App app = App.from(RuntimeEnvironment.getApplication());
        CountdownManager manager = app.getSessionManager().getCountdownManager();
        Countdown trip = manager.createCountdown("Trip", DateTime.now().plusDays(3));

        // Title and date are changed on the draft before the image is set, so the checks below
        // show that the image step does not drop the earlier edits.
        EventDraft draft = manager.toTempCountdown(trip);
        draft.setTitle("Trip to Porto");
        draft.setStartDate(DateTime.now().plusDays(5));
        // The image file's folder may not exist yet; setLocalImage then has a real file of three
        // bytes to pick up.
        draft.getImageFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(draft.getImageFile())) {
            out.write(new byte[] {1, 2, 3});
        }
        assertTrue(draft.setLocalImage());
        draft.saveRecord();

        // Reloading by id reads the stored countdown rather than the draft object.
        Countdown saved = manager.getById(trip.getId());
        assertEquals("Trip to Porto", saved.getTitle());
        assertEquals(draft.getStartDate(), saved.getStartDate());
        assertEquals(1, saved.getBackground().getSource());
        // The background's path is resolved against the app's backgrounds folder, so the image
        // must have been stored there.
        assertTrue(new File(AppFiles.getBackgroundsDir(app), saved.getBackground().getPath()).exists());
    }
}
