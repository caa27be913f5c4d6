package com.brivetor.countdownplus.ui.auth;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetor.countdownplus.account.models.AccessToken;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import host.LocalApp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 log in, J30 sign up and J31 Facebook log in, against the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class LoginActivityTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void logInGivesUserTokenAndShowsProfile() throws Exception {
        LoginActivity login = submit(true, "jane@example.com", "countdown1", null, null);
        await(() -> login.isFinishing() && app.getDataManager().isLoggedIn());

        assertTrue(serverProfile().contains("\"email\":\"jane@example.com\""));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Jane", ((EditText) profile.findViewById(R.id.first_name)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.logged_in_group).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        LoginActivity login = submit(true, "jane@example.com", "wrong-password", null, null);
        await(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(text(ShadowDialog.getLatestDialog()).contains("Invalid login or password"));
        assertTrue(!login.isFinishing() && !app.getDataManager().isLoggedIn());
    }

    @Test
    public void signUpCreatesAccountOnServer() throws Exception {
        String email = "new-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        LoginActivity login = submit(false, email, "secret99", "Nora", "Quinn");
        await(() -> login.isFinishing() && app.getDataManager().isLoggedIn());

        String profile = serverProfile();
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\"") && profile.contains("\"first_name\":\"Nora\""));
    }

    /**
     * J31: the Facebook SDK stand-in can't sign in, so this starts where LoginActivity.completeFacebookLogin
     * hands a Facebook token and Graph profile to the account manager.
     */
    @Test
    public void facebookLogInReachesServer() throws Exception {
        String email = "fb-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "fb-app", "fb-42", null, null, null));
        Map<String, Object> graphMe = new HashMap<>();
        graphMe.put("id", "fb-42");
        graphMe.put("email", email);
        graphMe.put("first_name", "Fay");
        try {
            app.getDataManager().loginWithProvider("facebook", "fb-token", graphMe, true).blockingFirst();
            await(() -> app.getDataManager().isLoggedIn());
        } finally {
            com.facebook.AccessToken.setCurrentAccessToken(null);
        }

        String profile = serverProfile();
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\"") && profile.contains("\"registration_method\":\"facebook\""));
    }

    /** Opens the login screen, picks the mode tab, fills the bound fields and taps the auth button. */
    private LoginActivity submit(boolean logIn, String email, String password, String first, String last) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        activity.findViewById(R.id.login_email).performClick();
        if (!logIn) activity.mAuthModeTabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        if (first != null) activity.mFirstName.setText(first);
        if (last != null) activity.mLastName.setText(last);
        activity.mEmail.setText(email);
        activity.mPassword.setText(password);
        activity.mPerformAuth.performClick();
        return activity;
    }

    /** The server's own answer to GET profiles/me with the user token the app stored. */
    private String serverProfile() throws Exception {
        AccessToken token = app.getSettingsStore().getUserToken().get().get();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3000/api/v1/profiles/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token.getTokenString());
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Polls (main looper idled each round) until the condition holds; RxJava's io() runs on real threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    private static String text(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
