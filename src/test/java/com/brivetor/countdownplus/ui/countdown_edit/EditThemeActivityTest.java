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
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.countdown_view.CalendarCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.FullCountdownFragment;

import app.countdown.CountdownManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.LocalApp;

/** J14: the editor's theme row opens EditThemeActivity; the picked widget and its theme are saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class EditThemeActivityTest {

    @Test
    public void themePickedInEditThemeActivityIsSavedWithTheCountdown() {
        App app = App.from(RuntimeEnvironment.getApplication());
        EditCountdownActivity editor = Robolectric.buildActivity(EditCountdownActivity.class,
                EditCountdownActivity.createIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();
        EditCountdownActivityTest.clickRow(editor.findViewById(android.R.id.list), 2); // TRIP
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("Lisbon");

        editor.findViewById(R.id.edit_theme).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = EditCountdownActivityTest.nextStarted(editor, EditThemeActivity.class);
        ActivityController<EditThemeActivity> controller = Robolectric.buildActivity(EditThemeActivity.class, intent).setup();
        EditThemeActivity theme = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(theme.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FullCountdownFragment);

        theme.findViewById(R.id.toolbar_title).performClick();
        ShadowLooper.idleMainLooper();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        EditCountdownActivityTest.clickRow(picker.findViewById(android.R.id.list), 1); // Calendar
        ShadowLooper.idleMainLooper();
        assertTrue(theme.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CalendarCountdownFragment);

        shadowOf(theme).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        controller.pause().stop().destroy();

        editor.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();

        Countdown saved = app.getSessionManager().getCountdownManager()
                .getSortedCountdowns(0).list().get(0);
        assertEquals(WidgetType.Calendar.getId(), (long) saved.getWidget().getObjectId());
        assertNotNull(CountdownManager.findThemeForType(saved, WidgetType.Calendar));
    }
}
