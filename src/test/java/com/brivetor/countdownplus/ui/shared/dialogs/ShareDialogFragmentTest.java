/*
 * Opens MainActivity, clicks the share_app menu item and taps share_more in the dialog that
 * appears, then checks the chooser intent that follows. The chooser's title must come from
 * share_picker_title. It must wrap an ACTION_SEND intent whose stream URI names a .png file and
 * whose text contains the config manager's short link.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import host.LocalApp;

/** The main menu's share_app snapshots the screen and "More" hands the PNG and a text to the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ShareDialogFragmentTest {

    @Test
    public void shareAppSendsTheSnapshotWithTheShareText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Drains every activity start queued at launch, stopping on null, so the next started
        // intent read below is the chooser.
        while (shadowOf(main).getNextStartedActivity() != null) { } // the first-run welcome screen

        shadowOf(main).clickMenuItem(R.id.share_app);
        // Each idle runs the work the previous click posted, so the dialog exists before it is
        // searched and the chooser is started before it is read.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_more).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_picker_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the file name taken from the stream URI's path is checked, for a .png ending.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getName().endsWith(".png"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .contains(App.from(main).getConfigManager().getShortLink()));
    }
}
