/*
 * Covers widgets already bound in the shadow AppWidgetManager. bind installs a provider, binds the
 * id and registers a matching record with the tag manager. broadcast sends an explicit provider
 * intent carrying the id both as EXTRA_APPWIDGET_ID and as a one-element EXTRA_APPWIDGET_IDS
 * array, then idles the main looper. The tests run update_widgets_job through JobRunner and read
 * the drawn text, the rows from ListWidgetService and the exact follow-up job request. They also
 * click drawn views, following the started intents into MainActivity's calendar tab and
 * ViewCountdownsActivity, and send deletion broadcasts, expecting no records to remain.
 */
package com.brivetor.countdownplus.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.ui.calendar.CalendarFragment;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.jobs.JobRunner;
import host.LocalApp;

/** Widgets the host has bound, drawn by their providers and WidgetUpdateJob, clicked and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class WidgetsTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());
    private final AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager host = shadowOf(widgetManager);

    @After
    public void dropJobManager() throws Exception {
        JobRunner.reset();
    }

    /** The launcher binds a new widget id to the provider, and its configure screen records the widget's target. */
    private int bind(int id, Class<? extends AppWidgetProvider> provider, long target, AndroidWidgetType type) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        host.addInstalledProvider(info);
        host.bindAppWidgetId(id, info.provider);
        // The record is registered under the same id that was bound, and later steps look it up by
        // that id.
        app.getSessionManager().getTagManager().register(id, target, type, AndroidWidgetStyle.DEFAULT);
        // Returning the id lets each test name its widgets by role, such as list or calendar.
        return id;
    }

    private void broadcast(String action, Class<? extends AppWidgetProvider> provider, int id) {
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Idling runs the provider's receiver before the caller inspects views or records.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int widgetId, int viewId) {
        // Reads one text view inside the widget view the host holds; it throws if the widget was
        // never drawn or lacks that view.
        return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void widgetUpdateJobDrawsListAndCalendarWidgetsAndChainsTheNextRun() {
        // A countdown three days ahead, for which the calendar widget below must show the count 2
        // with the label Days until.
        Countdown countdown = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        int list = bind(11, ListWidgetProvider.class, 11, AndroidWidgetType.COLLECTION_LIST);
        int calendar = bind(12, CalendarWidgetProvider.class, countdown.getId(), AndroidWidgetType.SINGLE_CALENDAR);

        // Runs the job synchronously by its tag and expects SUCCESS before any widget view is
        // read.
        assertEquals(Job.Result.SUCCESS, JobRunner.run("update_widgets_job"));

        assertNotNull(host.getViewFor(list).findViewById(R.id.collection_view));
        assertEquals("Trip", text(calendar, R.id.title));
        assertEquals("2", text(calendar, R.id.count));
        assertEquals("Days until", text(calendar, R.id.relative));
        // Building ListWidgetService and asking for a factory for the list widget's id yields the
        // rows its collection view shows; exactly one row, the created countdown, is expected.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ListWidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, list));
        assertEquals(1, rows.getCount());
        // apply inflates the row's RemoteViews with a null parent so its title text can be read.
        View row = rows.getViewAt(0).apply(app, null);
        assertEquals("Trip", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        boolean nextRun = false;
        // The check passes when any request under the job's tag is exact, taken as the next run
        // the job chained.
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag("update_widgets_job")) nextRun |= request.isExact();
        assertTrue(nextRun);
    }

    @Test
    public void widgetClicksOpenTheCalendarTabAndTheCountdown() {
        Countdown countdown = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        int list = bind(21, ListWidgetProvider.class, 11, AndroidWidgetType.COLLECTION_LIST);
        int calendar = bind(22, CalendarWidgetProvider.class, countdown.getId(), AndroidWidgetType.SINGLE_CALENDAR);
        // Update broadcasts draw both widgets so their clickable views exist in the host before
        // the clicks.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, ListWidgetProvider.class, list);
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, CalendarWidgetProvider.class, calendar);

        // Clicking a view inside the drawn widget fires its click intent, and the started intent
        // is read from the application's shadow.
        host.getViewFor(list).findViewById(R.id.widget_calendar).performClick();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        // Building MainActivity from that intent checks its effect: some CalendarFragment must be
        // resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CalendarFragment && f.isResumed()));

        host.getViewFor(calendar).findViewById(R.id.content_container).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // Skips other started intents until one targets ViewCountdownsActivity; if none does, view
        // ends null and the assert below fails.
        while (view != null && !ViewCountdownsActivity.class.getName().equals(view.getComponent().getClassName())) {
            view = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(view);
        // The countdown id must arrive as a long extra under countdown_id.
        assertEquals(countdown.getId().longValue(), view.getExtras().getLong("countdown_id"));
    }

    @Test
    public void removingWidgetsDeletesTheirRecords() {
        Countdown countdown = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        int list = bind(31, ListWidgetProvider.class, 11, AndroidWidgetType.COLLECTION_LIST);
        int polaroid = bind(32, PolaroidWidgetProvider.class, countdown.getId(), AndroidWidgetType.SINGLE_POLAROID);

        // Each deletion goes through its own provider's broadcast, so both providers must remove
        // the record for their widget.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, ListWidgetProvider.class, list);
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, PolaroidWidgetProvider.class, polaroid);

        assertNull(app.getSessionManager().getTagManager().findByAppWidgetId(list));
        assertNull(app.getSessionManager().getTagManager().findByAppWidgetId(polaroid));
        // A total count of zero means the two deletions left the tag manager with no records at
        // all.
        assertEquals(0, app.getSessionManager().getTagManager().count());
    }
}
