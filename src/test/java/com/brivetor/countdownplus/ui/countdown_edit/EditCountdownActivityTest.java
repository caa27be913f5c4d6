/*
 * Drives the Countdowns tab and EditCountdownActivity through Robolectric. Tests start
 * MainActivity, trigger menus or long-press dialogs, take the intent MainActivity asked to start,
 * and build the editor from it by hand. Rows are found by laying out the RecyclerView at a fixed
 * size, since view holders exist only after layout. Results are checked in storage through saved()
 * and, for deletes, in the adapter through shownTitles. The main looper is idled after each tap so
 * posted work and dialogs settle before the next step.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.countdowns.CountdownsAdapter;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.LocalApp;
import host.TestSupport;

import static host.TestSupport.clickText;

/** Adding, editing and deleting countdowns from the Countdowns tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class EditCountdownActivityTest {

    private static App app() {
        return App.from(RuntimeEnvironment.getApplication());
    }

    /**
     * Lists stored countdowns through getSortedCountdowns, passing a time 400 days before now (400
     * × 86,400,000 ms).
     */
    private static List<Countdown> saved() {
        return app().getSessionManager().getCountdownManager().getSortedCountdowns(System.currentTimeMillis() - 86_400_000L * 400).list();
    }

    @Test
    public void addEventFromTheCountdownsMenuSavesANewCountdown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's posted start-up work run before the menu item is clicked.
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.add_event);
        // Robolectric records the start instead of launching it, and the recorded intent is
        // replayed below.
        Intent intent = nextStarted(main, EditCountdownActivity.class);

        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        clickRow(editor.findViewById(android.R.id.list), 2); // TRIP
        // Advances the looper clock one second so the delayed tasks after the type pick run and
        // the title field is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        EditText title = editor.findViewById(R.id.edit_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        title.setText("Lisbon");
        editor.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        // Saving finishes the editor with RESULT_OK and stores exactly one countdown with the
        // typed title and the picked type.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<Countdown> rows = saved();
        assertEquals(1, rows.size());
        assertEquals("Lisbon", rows.get(0).getTitle());
        assertEquals(EventType.TRIP, rows.get(0).getEventType());
    }

    /** Edit opens the chosen countdown, also after a new countdown's editor was left with Back. */
    @Test
    public void editFromTheListLongPressRenamesTheCountdown() {
        Countdown trip = app().getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        // Opens a new-countdown editor and leaves it: Back is pressed up to three times until it
        // finishes, then it is torn down.
        ActivityController<EditCountdownActivity> abandoned = Robolectric.buildActivity(EditCountdownActivity.class).setup();
        for (int i = 0; i < 3 && !abandoned.get().isFinishing(); i++) abandoned.get().onBackPressed();
        abandoned.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        longPressFirstRow(main);
        // The long-press dialog's Edit entry makes MainActivity start the editor for that row's
        // countdown.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        Intent intent = nextStarted(main, EditCountdownActivity.class);

        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditText title = editor.findViewById(R.id.edit_title);
        // The editor opens on the stored countdown, not on the abandoned draft.
        assertEquals("Trip", title.getText().toString());
        title.setText("Trip to Porto");
        editor.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Trip to Porto", app().getSessionManager().getCountdownManager().getById(trip.getId()).getTitle());
        // Still one countdown: the abandoned editor stored nothing and renaming created no copy.
        assertEquals(1, saved().size());
    }

    @Test
    public void deleteFromTheListLongPressAsksMainActivityThenDeletes() {
        app().getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        longPressFirstRow(main);
        // Delete opens a confirmation dialog from MainActivity, and the countdown stays until that
        // dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, saved().size());
    }

    @Test
    public void deleteCancelledFromTheListBringsBackOnlyThatRow() {
        app().getSessionManager().getCountdownManager().createCountdown("Car Inspection", DateTime.now().plusDays(4));
        app().getSessionManager().getCountdownManager().createCountdown("Lease Renewal", DateTime.now().plusDays(27));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.countdowns_view).findViewById(android.R.id.list);
        // Cancelling leaves both rows in the same order.
        deleteFirstRow(main, R.id.cancel_button);
        assertEquals(Arrays.asList("Car Inspection", "Lease Renewal"), shownTitles(list));

        // Confirming removes the first row. Deletion completes later, so the store and the list
        // are awaited together.
        deleteFirstRow(main, R.id.confirm_button);
        TestSupport.await(() -> saved().size() == 1 && shownTitles(list).equals(Arrays.asList("Lease Renewal")));
        // Cancelling on the remaining row must neither bring back the deleted one nor drop this
        // one.
        deleteFirstRow(main, R.id.cancel_button);
        assertEquals(Arrays.asList("Lease Renewal"), shownTitles(list));
        assertEquals(1, saved().size());
    }

    /** A new draft has no end date yet, so its end pickers open on the start date. */
    @Test
    public void endDateAndTimeFieldsOfANewCountdownOpenTheirPickers() {
        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        clickRow(editor.findViewById(android.R.id.list), 5); // MILESTONE, which starts without an end date
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Turns on the end date, and the dialog that follows is answered with the platform's yes
        // string.
        editor.findViewById(R.id.toggle_end_date).performClick();
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_controls_group), editor.getString(android.R.string.yes));
        ShadowLooper.idleMainLooper();

        // The picker fragments are found by tag in the editor's fragment manager after each tap.
        editor.findViewById(R.id.end_date).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("end date picker not shown", editor.getSupportFragmentManager().findFragmentByTag("DatePickerFragment"));
        editor.findViewById(R.id.end_time).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("end time picker not shown", editor.getSupportFragmentManager().findFragmentByTag("TimePickerFragment"));
    }

    /**
     * Long-presses the first row, picks Delete, then taps the given button (confirm_button or
     * cancel_button) in the confirmation dialog.
     */
    private static void deleteFirstRow(MainActivity main, int answer) {
        longPressFirstRow(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns titles in adapter order, skipping positions where getCountdown returns null.
     */
    private static List<String> shownTitles(RecyclerView list) {
        CountdownsAdapter adapter = (CountdownsAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getCountdown(i) != null) titles.add(adapter.getCountdown(i).getTitle());
        }
        return titles;
    }

    /** Long-presses the first countdown row of the Countdowns tab once the list has loaded. */
    static void longPressFirstRow(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.countdowns_view).findViewById(android.R.id.list);
        CountdownsAdapter adapter = (CountdownsAdapter) list.getAdapter();
        int position = 0;
        // Polls up to 100 times, advancing the looper 300 ms each time (at most 30 s of looper
        // time), until the adapter has at least three items.
        for (int i = 0; i < 100 && adapter.getItemCount() < 3; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        while (adapter.getCountdown(position) == null) position++;
        // Lays the list out so the view holder for that position exists.
        layout(list);
        ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a FlexibleAdapter row (its content view when the row is wrapped). */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Wrapped rows carry the listener on their first child, so the click moves there.
        if (!row.hasOnClickListeners()) row = ((ViewGroup) row).getChildAt(0);
        row.performClick();
    }

    /**
     * Measures at exactly 1080×1920 and lays out at that size. findViewHolderForAdapterPosition
     * returns null for positions that are not laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static Intent nextStarted(Activity from, Class<?> type) {
        // Takes started intents in order until one targets the given class. Earlier intents are
        // consumed, and null comes back if none matches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }
}
