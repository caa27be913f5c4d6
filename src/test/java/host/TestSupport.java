package host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: waiting on the app's threads, the local server's view of the user, the screen's texts. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Polls for up to 15 s (main looper idled each round) until the condition holds; RxJava's io() runs on real threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A fresh user registered (and so logged in) through the app's own AccountManager; returns its e-mail. */
    public static String registerAndLogIn(App app, String firstName, String lastName) {
        await(() -> app.getDataManager().hasValidToken());
        String email = firstName.toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        app.getDataManager().register(email, "secret99", firstName, lastName).blockingFirst();
        await(() -> app.getDataManager().isLoggedIn() && app.getDataManager().getUid() != null);
        return email;
    }

    public static void registerAndLogIn(App app) {
        registerAndLogIn(app, "Ann", "Lee");
    }

    /** The local server's own answer to GET profiles/me with the user token the app stored. */
    public static String serverProfile(App app) {
        try {
            String token = app.getSettingsStore().getUserToken().get().get().getTokenString();
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:3000/api/v1/profiles/me").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = c.getInputStream()) {
                assertEquals(200, c.getResponseCode());
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of every TextView under the view. */
    public static List<String> texts(View view) {
        return collect(view, false, new ArrayList<>());
    }

    /** The texts of the TextViews under the view that are visible (with all their parents). */
    public static List<String> shownTexts(View view) {
        return collect(view, true, new ArrayList<>());
    }

    private static List<String> collect(View view, boolean shownOnly, List<String> out) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shownOnly, out);
        }
        return out;
    }

    /** Clicks the first view under the root that shows this text and takes the click (a dialog's button, say). */
    public static void clickText(View root, String text) {
        if (!click(root, text)) throw new AssertionError("nothing to click shows " + text);
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The list's row showing this text (the list laid out tall enough for every row), or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The same row's own view: FlexibleAdapter wraps sticky-header rows in a frame. */
    public static View wrappedRow(RecyclerView list, String text) {
        View row = row(list, text);
        return row == null ? null : ((ViewGroup) row).getChildAt(0);
    }
}
