/*
 * Imitates the launcher's widget setup. configure installs a provider in the shadow
 * AppWidgetManager, binds the given widget id to it and builds the provider's configure activity
 * with ACTION_APPWIDGET_CONFIGURE and that id. save requires the toolbar's save action to be
 * visible, clicks its action view and idles the main looper. assertSavedFor checks that the screen
 * finished with RESULT_OK and the same widget id. Each test then reads the stored AndroidWidget
 * through the tag manager by widget id and inspects the view the shadow host holds for that id;
 * JobRunner.reset runs after each test.
 */
package com.brivetor.countdownplus.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.AndroidWidget;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.widgets.CalendarWidgetProvider;
import com.brivetor.countdownplus.widgets.ListWidgetProvider;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import app.jobs.JobRunner;
import host.LocalApp;

/** The configure screens the launcher starts for a new widget save its record and draw it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ConfigureWidgetsTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());
    /**
     * Shadow of the AppWidgetManager for this app; the tests read the drawn widget views back from
     * it with getViewFor.
     */
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));

    @After
    public void dropJobManager() throws Exception {
        JobRunner.reset();
    }

    /** The launcher binds the new widget id to the provider, then starts the provider's configure screen. */
    private <T extends Activity> T configure(int id, Class<? extends AppWidgetProvider> provider, Class<T> screen) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        host.addInstalledProvider(info);
        // Installing and binding happen before the activity is built, so the widget id already
        // belongs to the provider when its configure screen starts.
        host.bindAppWidgetId(id, info.provider);
        return Robolectric.buildActivity(screen, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private static void save(Activity screen) {
        MenuItem save = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save);
        // The save action must be visible before its action view is clicked, so a hidden save
        // fails here rather than saving anyway.
        assertTrue(save.isVisible());
        save.getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSavedFor(Activity screen, int id) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A missing id extra reads as the default 0, which never equals the ids 41 and 42 used
        // here, so it fails the check.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void configuringAListWidgetSavesItsEventStatesAndDrawsIt() {
        ConfigureListWidgetActivity screen = configure(41, ListWidgetProvider.class, ConfigureListWidgetActivity.class);
        // No toast may appear while the list screen opens, so the latest toast must be null before
        // saving.
        assertEquals(null, ShadowToast.getLatestToast());
        // chk_all and chk_upcoming both start checked, and saving keeps these defaults.
        assertTrue(((CheckBox) screen.findViewById(R.id.chk_all)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.chk_upcoming)).isChecked());

        save(screen);

        assertSavedFor(screen, 41);
        AndroidWidget record = app.getSessionManager().getTagManager().findByAppWidgetId(41);
        assertEquals(AndroidWidgetType.COLLECTION_LIST, record.getType());
        assertEquals(AndroidWidgetStyle.DEFAULT, record.getStyle());
        // With the default checkboxes, the stored record must carry the countdown id 11.
        assertEquals(11L, (long) record.getCountdownId());
        assertTrue(host.getViewFor(41).findViewById(R.id.collection_view) != null);
    }

    @Test
    public void configuringACalendarWidgetSavesThePickedCountdownAndDrawsIt() throws Exception {
        // The countdown is created before the screen opens so the picker dialog has it to list.
        Countdown countdown = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        ConfigureCalendarWidgetActivity screen = configure(42, CalendarWidgetProvider.class, ConfigureCalendarWidgetActivity.class);

        screen.findViewById(R.id.countdown_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountdownSelectionFragment picker = (CountdownSelectionFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(CountdownSelectionFragment.class.getSimpleName());
        RecyclerView list = picker.getDialog().findViewById(android.R.id.list);
        // Polls at most 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds,
        // until the picker's adapter has rows; if it never fills, the click below fails on a null
        // view holder.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The height is AT_MOST 800, so the list measures to its content and is laid out at that
        // measured height, which gives row 0 a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked countdown's title must appear on the select field before saving.
        assertEquals("Trip", ((TextView) screen.findViewById(R.id.countdown_select)).getText().toString());

        save(screen);

        assertSavedFor(screen, 42);
        AndroidWidget record = app.getSessionManager().getTagManager().findByAppWidgetId(42);
        assertEquals(AndroidWidgetType.SINGLE_CALENDAR, record.getType());
        // The record must point at the countdown picked in the dialog, and the drawn widget's
        // title shows its name.
        assertEquals(countdown.getId(), record.getCountdownId());
        assertEquals("Trip", ((TextView) host.getViewFor(42).findViewById(R.id.title)).getText().toString());
    }
}
