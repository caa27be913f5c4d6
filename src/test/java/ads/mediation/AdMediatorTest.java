/*
 * Robolectric test that opens the main screen and asks it to schedule a task behind the upgrade
 * dialog. It then taps the watch-video button with no rewarded ad to show, and checks that the
 * dialog closes without running the task, granting credits or finishing the screen.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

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

import host.LocalApp;

/** The video-credits dialog of a screen (MainActivity as TaskScheduler) with no rewarded ad to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AdMediatorTest {

    @Test
    public void watchVideoWithoutFillGrantsNothingAndKeepsTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-thread work posted during setup before the credit count is read.
        ShadowLooper.idleMainLooper();
        // The credit count before the attempt, compared at the end to show that none were granted.
        long credits = App.from(main).getSettingsStore().getCreditTokens();
        // The task sets ran[0]; a one-element array is used because a lambda can only capture
        // effectively final locals.
        boolean[] ran = {false};

        main.schedule(R.string.upgrade_to_full_all_holidays, () -> ran[0] = true);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.dialog_controls_group);
        // Finds the button by its label rather than its position, clicking each child whose text
        // matches the watch-video string.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (main.getString(R.string.watch_video).contentEquals(((TextView) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        // Lets the click's posted handling finish before the dialog and counters are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertFalse(ran[0]);
        assertEquals(credits, App.from(main).getSettingsStore().getCreditTokens());
        assertFalse(main.isFinishing());
    }
}
