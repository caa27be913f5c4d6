package com.brivetor.countdownplus.ui.more;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import host.LocalApp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 edit my profile on the profile screen, uploaded by J28 to the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ProfileActivityTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void savedNameEditReachesServer() throws Exception {
        String email = "edit-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        app.getDataManager().register(email, "secret99", "Olga", "Berg").blockingFirst();
        await(() -> app.getDataManager().isLoggedIn());

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        EditText firstName = activity.findViewById(R.id.first_name);
        assertTrue(firstName.getText().toString(), "Olga".contentEquals(firstName.getText()));
        firstName.setText("Olivia");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save).getActionView().performClick();

        await(() -> serverProfile().contains("\"first_name\":\"Olivia\""));
        assertTrue(activity.isFinishing());
    }

    /** The server's own answer to GET profiles/me with the user token the app stored. */
    private String serverProfile() {
        try {
            String token = app.getSettingsStore().getUserToken().get().get().getTokenString();
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3000/api/v1/profiles/me").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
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
}
