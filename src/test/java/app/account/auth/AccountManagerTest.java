/*
 * Robolectric tests of login and token handling through the app's data manager, settings store and
 * event bus. Each test registers and logs in a fresh account through a shared helper, then alters
 * stored tokens or credentials and either starts the main screen or calls the data manager
 * directly. Asynchronous outcomes are awaited by polling a condition with the helper's await. One
 * test watches Timber output and another watches bus events to see refusals and session changes.
 */
package app.account.auth;

import com.annimon.stream.Optional;
import com.brivetor.countdownplus.account.models.AccessToken;
import com.brivetor.countdownplus.account.models.UserProfile;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import host.LocalApp;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;
import static host.TestSupport.serverProfile;

/** Token refresh against the local replacement of the app's REST server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AccountManagerTest {

    /**
     * The application Robolectric built from the configured LocalApp, cast to App for its stores
     * and managers.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** An expired user token is replaced, when the app comes to the foreground, by logging in again with the stored (encrypted) login. */
    @Test
    public void expiredUserTokenIsRenewedWithStoredLogin() throws Exception {
        String email = registerAndLogIn(app, "Rita", "Nowak");

        // The first get() reads the preference and the second unwraps the Optional inside it;
        // writing the token back with an expiry one minute in the past forces renewal.
        AccessToken expired = app.getSettingsStore().getUserToken().get().get();
        expired.setExpirationDate(DateTime.now().minusMinutes(1));
        app.getSettingsStore().getUserToken().set(Optional.of(expired));

        // Starting the main screen brings the app to the foreground; the await polls until the app
        // is logged in with a valid user token again.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> app.getDataManager().isLoggedIn() && app.getSettingsStore().getUserToken().get().get().isValid());

        // Reads the profile from the server to check that the renewed session belongs to the
        // registered email.
        String profile = serverProfile(app);
        assertTrue(profile, profile.contains("\"email\":\"" + email + "\""));
    }

    /** A stored login the server refuses at the start (password changed elsewhere) still lets the right password log in. */
    @Test
    public void rightPasswordLogsInAfterTheStoredLoginIsRefused() throws Exception {
        String email = registerAndLogIn(app, "Ivo", "Marsh");
        UserProfile stored = app.getSettingsStore().getUserProfile().get().get();
        // Stores a password the server does not know, so the stored login is refused at start-up.
        stored.updateCredentialsWithAuthenticationInfo(email, "changed77", true);
        app.getSettingsStore().getUserProfile().set(Optional.of(stored));
        // Both the app token and the user token are expired, so start-up has to log in again with
        // the stored login.
        for (com.f2prateek.rx.preferences2.Preference<Optional<AccessToken>> token
                : Arrays.asList(app.getSettingsStore().getAppToken(), app.getSettingsStore().getUserToken())) {
            AccessToken expired = token.get().get();
            expired.setExpirationDate(DateTime.now().minusMinutes(1));
            token.set(Optional.of(expired));
        }
        AtomicBoolean refused = new AtomicBoolean();
        // A Timber tree that records when an "Auth sync error" message is logged; it is uprooted
        // in finally so later tests do not see it.
        Timber.Tree watch = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith("Auth sync error")) refused.set(true);
            }
        };
        Timber.plant(watch);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            await(refused::get);
        } finally {
            Timber.uproot(watch);
        }

        // The right password must still log in after the refusal; blockingFirst waits for the
        // first result.
        assertTrue(app.getDataManager().login(email, "secret99", true).blockingFirst());
        await(() -> app.getDataManager().isLoggedIn());
    }

    /** A provider linked while logged in is stored with its user info, beside the account's own login. */
    @Test
    public void providerLinkedWhileLoggedInIsStoredWithItsUserInfo() throws Exception {
        registerAndLogIn(app, "Nora", "Lind");
        // Map.of gives an immutable map; assertEquals compares maps by content, so the stored info
        // only has to hold equal entries.
        Map<String, Object> userInfo = Map.of("id", "1042");

        app.getDataManager().updateProviderCredentials("facebook", "fb-token", userInfo);

        UserProfile stored = app.getSettingsStore().getUserProfile().get().get();
        assertEquals(userInfo, stored.getProviderUserInfo().get("facebook"));
    }

    /** A login the server refuses while logged in, when the stored login is refused too, ends the session and says so. */
    @Test
    public void refusedLoginThatEndsTheSessionIsAnnounced() throws Exception {
        String email = registerAndLogIn(app, "Tove", "Dahl");
        // The stored login also gets a wrong password, so when the explicit login below is
        // refused, logging in again with the stored login fails too.
        UserProfile stored = app.getSettingsStore().getUserProfile().get().get();
        stored.updateCredentialsWithAuthenticationInfo(email, "changed77", true);
        app.getSettingsStore().getUserProfile().set(Optional.of(stored));
        LoginStates watcher = new LoginStates();
        app.getEventBus().register(watcher);
        try {
            // onErrorReturnItem(false) turns a refusal error into false so that blockingFirst does
            // not throw; the test checks the session state and events instead of the result.
            app.getDataManager().login(email, "wrong1234", true).onErrorReturnItem(false).blockingFirst();
            await(() -> !app.getDataManager().isLoggedIn() && watcher.states.contains(false));
        } finally {
            app.getEventBus().unregister(watcher);
        }
    }

    /**
     * Bus subscriber that collects each LoggedInStateEvent's enabled flag; a CopyOnWriteArrayList
     * lets the test thread poll the list while events are added from whichever thread posts them.
     */
    public static class LoginStates {
        final List<Boolean> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLoggedIn(LoggedInStateEvent event) {
            states.add(event.enabled);
        }
    }
}
