package com.brivetor.countdownplus.ui.countdown_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, qualifiers = "en-rUS")
public class EventByCodeFragmentTest {

    /** J17: a signed-in user types a share code on the "By Code" tab and confirms; the countdown is created on the server and stored. */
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
        entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddEventDialogActivity.class.getName(), next.getComponent().getClassName());

        AddEventDialogActivity dialog = Robolectric.buildActivity(AddEventDialogActivity.class, next).setup().get();
        ((ViewGroup) dialog.findViewById(R.id.dialog_controls_group)).getChildAt(0).performClick();
        await(dialog::isFinishing);
        Countdown added = app.getSessionManager().getCountdownManager().getByCountdownableType("event").unique();
        assertEquals("Rocket Launch Watch Party", added.getTitle());
        assertNotNull(added.getUid());
        assertEquals("e:LAUNCH", added.getEvent().getKey());
    }
}
