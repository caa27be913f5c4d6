package backup;

import static org.junit.Assert.assertTrue;

import com.brivetor.countdownplus.app.App;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test support: a fresh user registered (and so logged in) through the app's own AccountManager. */
public final class Accounts {

    private Accounts() {
    }

    public static void registerAndLogIn(App app) {
        waitFor(() -> app.getDataManager().hasValidToken());
        app.getDataManager().register("u" + System.nanoTime() + "@example.com", "secret123", "Ann", "Lee").blockingFirst();
        waitFor(() -> app.getDataManager().isLoggedIn() && app.getDataManager().getUid() != null);
    }

    /** Polls for up to 10 s, running the main looper between tries. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
