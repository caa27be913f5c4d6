/*
 * Covers EditThemeActivity as opened from a new Trip countdown's editor. tripEditor builds the
 * editor and picks the Trip type. openTheme taps the theme row and builds EditThemeActivity from
 * the intent the editor recorded. The first test switches the widget to Calendar through the
 * toolbar popup, returns with Home and saves, then checks the stored widget id and theme. The
 * second test runs with native graphics so text has real sizes; it changes the font and checks
 * that the count view is neither clipped nor moved off the bottom of its container.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.countdown_view.CalendarCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.FullCountdownFragment;
import com.brivetor.countdownplus.ui.shared.pickers.FontPickerView;

import app.countdown.CountdownManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.LocalApp;

/** The editor's theme row opens EditThemeActivity; the picked widget and its theme are saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class EditThemeActivityTest {

    @Test
    public void themePickedInEditThemeActivityIsSavedWithTheCountdown() {
        App app = App.from(RuntimeEnvironment.getApplication());
        EditCountdownActivity editor = tripEditor(app);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("Lisbon");

        // The editor stays alive while the theme activity runs and is saved after that activity
        // returns.
        ActivityController<EditThemeActivity> controller = openTheme(editor);
        EditThemeActivity theme = controller.get();
        ShadowLooper.idleMainLooper();
        // The default widget shows FullCountdownFragment in the container.
        assertTrue(theme.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FullCountdownFragment);

        // Tapping the toolbar title opens the widget picker as a popup window on the application.
        theme.findViewById(R.id.toolbar_title).performClick();
        ShadowLooper.idleMainLooper();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        EditCountdownActivityTest.clickRow(picker.findViewById(android.R.id.list), 1); // Calendar
        ShadowLooper.idleMainLooper();
        assertTrue(theme.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CalendarCountdownFragment);

        // Home ends theme editing with RESULT_OK, and the save below then stores the Calendar
        // widget.
        shadowOf(theme).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        // Tears down the theme activity before the editor's save button is used.
        controller.pause().stop().destroy();

        editor.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        // getSortedCountdowns(0) lists the stored countdowns, and its first entry is taken as the
        // new countdown.
        Countdown saved = app.getSessionManager().getCountdownManager()
                .getSortedCountdowns(0).list().get(0);
        assertEquals(WidgetType.Calendar.getId(), (long) saved.getWidget().getObjectId());
        // findThemeForType must find a theme stored for the Calendar widget.
        assertNotNull(CountdownManager.findThemeForType(saved, WidgetType.Calendar));
    }

    /** After a font change at the default (bottom) position, the count shows whole above the edit bar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countShowsWholeAboveTheEditBarAfterAFontChange() {
        App app = App.from(RuntimeEnvironment.getApplication());
        EditThemeActivity theme = openTheme(tripEditor(app)).get();
        // One second of looper time lets the theme screen finish its delayed start-up work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        theme.findViewById(R.id.edit_font).performClick();
        ShadowLooper.idleMainLooper();
        ((FontPickerView) shadowOf(app).getLatestPopupWindow().getContentView())
                .onItemClick(null, Font.ROBOTOCONDENSED_BOLD.ordinal());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View count = theme.findViewById(R.id.count);
        View container = (View) count.getParent();
        int shownHeight = count.getHeight();
        // Re-measures the count at most the container's width with unbounded height, which gives
        // the height its text needs.
        count.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The needed height equals the shown height, so the text is not cut off.
        assertEquals(count.getMeasuredHeight(), shownHeight);
        // Its bottom meets the container's bottom, the default position.
        assertEquals(container.getHeight(), count.getBottom());
    }

    /** A new countdown's editor with the Trip type picked. */
    private static EditCountdownActivity tripEditor(App app) {
        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class,
                EditCountdownActivity.createIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        EditCountdownActivityTest.clickRow(editor.findViewById(android.R.id.list), 2); // TRIP
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    /** Taps the editor's theme row and starts the EditThemeActivity it asked for. */
    private static ActivityController<EditThemeActivity> openTheme(EditCountdownActivity editor) {
        editor.findViewById(R.id.edit_theme).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = EditCountdownActivityTest.nextStarted(editor, EditThemeActivity.class);
        return Robolectric.buildActivity(EditThemeActivity.class, intent).setup();
    }
}
