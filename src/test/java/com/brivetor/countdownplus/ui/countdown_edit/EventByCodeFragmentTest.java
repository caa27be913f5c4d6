/*
 * Tests two ways EditCountdownActivity adds a countdown from someone else's data. The share-code
 * test logs in a fresh account on the local server, enters a code on the By Code page, confirms in
 * AddEventDialogActivity and reads the new event countdown from storage. The leap-day test builds
 * an ApiUser in memory and starts AddUserDialogActivity with it. It fixes Joda-Time's clock in a
 * common year before the dialog is created, so the date shown must be the 29 February of the next
 * leap year.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;
import static host.TestSupport.texts;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.api.models.response.ApiUserAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, qualifiers = "en-rUS")
public class EventByCodeFragmentTest {

    /** A signed-in user types a share code on the "By Code" tab and confirms; the countdown is created on the server and stored. */
    @Test
    public void shareCodeAddsEventCountdown() throws Exception {
        App app = App.from(RuntimeEnvironment.getApplication());
        // A new account of its own, so countdowns other tests left on the shared local server don't show up.
        registerAndLogIn(app, "Cody", "Tester");

        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class).setup().get();
        ((ViewPager) editor.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        EditText entry = editor.findViewById(R.id.entry);
        entry.setText("e:LAUNCH");
        // The search IME action submits the code, as the keyboard's action key would.
        entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Peeking leaves the intent queued until the lookup has started the next activity; it is
        // then taken.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddEventDialogActivity.class.getName(), next.getComponent().getClassName());

        AddEventDialogActivity dialog = Robolectric.buildActivity(AddEventDialogActivity.class, next).setup().get();
        ((ViewGroup) dialog.findViewById(R.id.dialog_controls_group)).getChildAt(0).performClick();
        await(dialog::isFinishing);
        Countdown added = app.getSessionManager().getCountdownManager().getByCountdownableType("event").unique();
        assertEquals("Rocket Launch Watch Party", added.getTitle());
        // A uid is expected on the countdown the dialog stored.
        assertNotNull(added.getUid());
        assertEquals("e:LAUNCH", added.getEvent().getKey());
    }
    /** A user code whose birthday is 29 February, looked up in a common year: the join dialog names the next 29 February. */
    @Test
    public void userWithLeapDayBirthdayShowsTheNextTwentyNinthOfFebruary() {
        App app = App.from(RuntimeEnvironment.getApplication());
        ApiUserAttributes attributes = new ApiUserAttributes();
        attributes.setUsername("lea");
        attributes.setFirstName("Lea");
        // The birthday is given as month/day with no year.
        attributes.setDobCountdown("2/29");
        ApiUser user = new ApiUser();
        user.setAttributes(attributes);
        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class).setup().get();
        // Records the start of the dialog activity, which is built below only after the clock is
        // fixed.
        AddUserDialogActivity.start(editor, app.getAppComponent().getObjectMapper(), user);

        // Fixed one day before the missing 29 February of a common year, so the next one falls in
        // the following leap year.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2023, 2, 28, 12, 0).getMillis());
        try {
            AddUserDialogActivity dialog = Robolectric.buildActivity(AddUserDialogActivity.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            // Formats the expected date with the app's own formatter, so the match does not depend
            // on the display format.
            String date = app.getDateFormatter().print(new DateTime(2024, 2, 29, 0, 0));
            List<String> shown = texts(dialog.getWindow().getDecorView());
            // Passes if any text in the dialog contains that date; the list is printed on failure.
            assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains(date)));
        } finally {
            // Restores the system clock even when an assertion fails, so later tests see real
            // time.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
