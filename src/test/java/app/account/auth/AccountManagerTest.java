package app.account.auth;

import com.annimon.stream.Optional;
import com.brivetor.countdownplus.account.models.AccessToken;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.joda.time.DateTime;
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

/** J3: token refresh against the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AccountManagerTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** An expired user token is replaced, when the app comes to the foreground, by logging in again with the stored (encrypted) login. */
    @Test
    public void expiredUserTokenIsRenewedWithStoredLogin() throws Exception {
        String email = "renew-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        app.getDataManager().register(email, "secret99", "Rita", "Nowak").blockingFirst();
        await(() -> app.getDataManager().isLoggedIn());

        AccessToken expired = app.getSettingsStore().getUserToken().get().get();
        expired.setExpirationDate(DateTime.now().minusMinutes(1));
        app.getSettingsStore().getUserToken().set(Optional.of(expired));

        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> app.getDataManager().isLoggedIn() && app.getSettingsStore().getUserToken().get().get().isValid());

        String profile = serverProfile(app.getSettingsStore().getUserToken().get().get().getTokenString());
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\""));
    }

    /** The server's own answer to GET profiles/me with the given token. */
    private static String serverProfile(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:3000/api/v1/profiles/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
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
}
