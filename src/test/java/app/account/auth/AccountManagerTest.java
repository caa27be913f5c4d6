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

import host.LocalApp;

import static org.junit.Assert.assertTrue;
import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;
import static host.TestSupport.serverProfile;

/** J3: token refresh against the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AccountManagerTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** An expired user token is replaced, when the app comes to the foreground, by logging in again with the stored (encrypted) login. */
    @Test
    public void expiredUserTokenIsRenewedWithStoredLogin() throws Exception {
        String email = registerAndLogIn(app, "Rita", "Nowak");

        AccessToken expired = app.getSettingsStore().getUserToken().get().get();
        expired.setExpirationDate(DateTime.now().minusMinutes(1));
        app.getSettingsStore().getUserToken().set(Optional.of(expired));

        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> app.getDataManager().isLoggedIn() && app.getSettingsStore().getUserToken().get().get().isValid());

        String profile = serverProfile(app);
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\""));
    }
}
