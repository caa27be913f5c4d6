/*
 * Drives LoginActivity against the local server. submit opens the screen, picks the log-in or
 * sign-up tab, fills the fields and taps the auth button. Each test then waits until the activity
 * finishes and the data manager reports a login. Results are read back from the server through
 * serverProfile or from ProfileActivity. The wrong-password test steps the main looper one task at
 * a time to catch the button's disabled state while the request runs. The Facebook test skips the
 * SDK's sign-in and calls loginWithProvider directly with a token and a profile map.
 */
package com.brivetor.countdownplus.ui.auth;

import android.view.View;
import android.widget.EditText;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.more.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import host.LocalApp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.serverProfile;
import static host.TestSupport.texts;

/** Log in, sign up and Facebook log in, against the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class LoginActivityTest {

    /**
     * Each test instance reads the Robolectric application, which the config makes a LocalApp. It
     * is cast to App for its data manager.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void logInGivesUserTokenAndShowsProfile() throws Exception {
        LoginActivity login = submit(true, "jane@example.com", "countdown1", null, null);
        // Both conditions are needed: the activity has finished and the data manager holds the
        // session.
        await(() -> login.isFinishing() && app.getDataManager().isLoggedIn());

        assertTrue(serverProfile(app).contains("\"email\":\"jane@example.com\""));

        // Builds a new ProfileActivity, and idling the main looper lets it fill its fields from
        // the logged-in account before they are read.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Jane", ((EditText) profile.findViewById(R.id.first_name)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.logged_in_group).getVisibility());
    }

    /** A wrong password shows the server's message, and the right one then logs in without a restart. The log-in button is disabled while its request runs. */
    @Test
    public void wrongPasswordShowsServerErrorThenRightPasswordLogsIn() throws Exception {
        LoginActivity login = submit(true, "jane@example.com", "wrong-password", null, null);
        // Runs the main looper's tasks one by one until the request has started (its stream disables the e-mail tab).
        for (int i = 0; i < 200 && login.mLoginEmailView.isEnabled(); i++) shadowOf(getMainLooper()).runOneTask();
        // Fails here if 200 single tasks pass without the request starting, rather than looping
        // on.
        assertFalse(login.mLoginEmailView.isEnabled());
        assertFalse("log-in button enabled while its request runs", login.mPerformAuth.isEnabled());
        // The dialog is shown and the button re-enabled only after the failing response has been
        // handled.
        await(() -> ShadowDialog.getLatestDialog() != null && login.mPerformAuth.isEnabled());

        assertTrue(String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("Invalid login or password"));
        assertTrue(!login.isFinishing() && !app.getDataManager().isLoggedIn());

        // A fresh LoginActivity in the same process, and the earlier failure must not block this
        // login.
        LoginActivity retry = submit(true, "jane@example.com", "countdown1", null, null);
        await(() -> retry.isFinishing() && app.getDataManager().isLoggedIn());
    }

    @Test
    public void signUpCreatesAccountOnServer() throws Exception {
        // Eight characters of a random UUID keep the address unique on each run, so sign-up never
        // meets an account left by an earlier run.
        String email = "new-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        LoginActivity login = submit(false, email, "secret99", "Nora", "Quinn");
        await(() -> login.isFinishing() && app.getDataManager().isLoggedIn());

        String profile = serverProfile(app);
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\"") && profile.contains("\"first_name\":\"Nora\""));
    }

    /**
     * The Facebook SDK stand-in can't sign in, so this starts where LoginActivity.completeFacebookLogin
     * hands a Facebook token and Graph profile to the account manager.
     */
    @Test
    public void facebookLogInReachesServer() throws Exception {
        String email = "fb-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        // The token's user id fb-42 matches the id in the Graph map below.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "fb-app", "fb-42", null, null, null));
        Map<String, Object> graphMe = new HashMap<>();
        graphMe.put("id", "fb-42");
        graphMe.put("email", email);
        graphMe.put("first_name", "Fay");
        try {
            // blockingFirst waits for the login stream's first item, so a failure surfaces here as
            // an exception.
            app.getDataManager().loginWithProvider("facebook", "fb-token", graphMe, true).blockingFirst();
            await(() -> app.getDataManager().isLoggedIn());
        } finally {
            // Cleared in finally so no later test starts with a current Facebook token.
            com.facebook.AccessToken.setCurrentAccessToken(null);
        }

        String profile = serverProfile(app);
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\"") && profile.contains("\"registration_method\":\"facebook\""));
    }

    /** Opens the login screen, picks the mode tab, fills the bound fields and taps the auth button. */
    private LoginActivity submit(boolean logIn, String email, String password, String first, String last) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        // Chooses the e-mail method before the mode tabs and fields are used.
        activity.findViewById(R.id.login_email).performClick();
        // Tab 1 is sign-up; log-in keeps the default tab.
        if (!logIn) activity.mAuthModeTabs.getTabAt(1).select();
        // Idles so the tab change has taken effect before the fields are filled.
        shadowOf(getMainLooper()).idle();
        // Names are passed only for sign-up, and null leaves the field untouched.
        if (first != null) activity.mFirstName.setText(first);
        if (last != null) activity.mLastName.setText(last);
        activity.mEmail.setText(email);
        activity.mPassword.setText(password);
        activity.mPerformAuth.performClick();
        return activity;
    }
}
