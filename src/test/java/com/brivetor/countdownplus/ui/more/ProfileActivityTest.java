/*
 * Drives ProfileActivity after registerAndLogIn has set up an account. Each test edits the
 * first-name field, clicks the toolbar's save action, and then expects two things: the new name
 * appears in the text serverProfile returns, and the screen finishes. The second test first saves
 * a name that begins with a zero digit. It expects the screen to stay open with exactly one
 * AppDialogFragment shown, then corrects the same field and saves again.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.LocalApp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;
import static host.TestSupport.serverProfile;

/** Edit my profile on the profile screen, uploaded to the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ProfileActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets the application
     * Robolectric creates from LocalApp for that run, cast to App for the TestSupport helpers.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void savedNameEditReachesServer() throws Exception {
        registerAndLogIn(app, "Olga", "Berg");

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Running the queued main-looper work lets the screen fill its fields before the test
        // reads the first name back.
        shadowOf(getMainLooper()).idle();
        EditText firstName = activity.findViewById(R.id.first_name);
        assertTrue(firstName.getText().toString(), "Olga".contentEquals(firstName.getText()));
        // Save is a toolbar menu item with its own action view, so the click goes to that view
        // rather than through the menu.
        firstName.setText("Olivia");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save).getActionView().performClick();

        // The condition checks the text serverProfile returns rather than the local field, so it
        // holds only once the edit has been uploaded.
        await(() -> serverProfile(app).contains("\"first_name\":\"Olivia\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidNameShowsTheErrorAndKeepsTheScreenOpenForAFix() throws Exception {
        registerAndLogIn(app, "Olga", "Berg");

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        EditText firstName = activity.findViewById(R.id.first_name);
        // The leading zero digit makes the name invalid, so save must show a dialog instead of
        // uploading or finishing.
        firstName.setText("0lga");
        View save = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save).getActionView();
        save.performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppDialogFragment).count());
        // The same field and save view are reused, which shows the screen recovers from the error
        // without being reopened.
        firstName.setText("Olivia");
        save.performClick();
        await(() -> serverProfile(app).contains("\"first_name\":\"Olivia\""));
        assertTrue(activity.isFinishing());
    }
}
