/*
 * Tests the Calendar tab against a fake device calendar provider. DeviceCalendar answers calendar
 * queries with one calendar and instance queries with two events on consecutive days in the middle
 * of the current month. enableCalendar registers the fake under the calendar authority, grants
 * read access, opens MainActivity on CalendarFragment and taps the tutorial's enable button. One
 * test reads the list's texts for day headers, titles and locations. The other toggles a row's
 * watch button and looks up the resulting countdown by its source. The en-US qualifier fixes the
 * English date formats that the assertions build.
 */
package com.brivetor.countdownplus.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.row;
import static host.TestSupport.texts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.views.CalendarViewGroup;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.countdown.CountdownManager;
import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, qualifiers = "en-rUS")
public class CalendarFragmentTest {

    /** The device's calendar provider, as the host has it: one calendar, two instances this month. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * 10:00 on the 15th of the current month, so both instances (the 15th and the 16th) fall
         * in the month the tab opens on.
         */
        static final long MID_MONTH = DateTime.now().withDayOfMonth(15).withTimeAtStartOfDay().plusHours(10).getMillis();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Built on the caller's projection, so each added row must have as many values as that
            // projection has columns, or MatrixCursor rejects it.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/calendars")) {
                c.addRow(new Object[]{1L, "Personal", 0xff3366cc, "me@example.com", "me@example.com", 1, 700});
            } else if (uri.getPath().startsWith("/instances/when")) {
                // Dentist runs one hour (3,600,000 ms) from MID_MONTH. Its 101 reaches the watched
                // countdown as the caption, and Check-up and Main St 1 become its detail and
                // location.
                c.addRow(new Object[]{11L, 101L, 1L, MID_MONTH, MID_MONTH + 3600000, "Dentist", "Check-up", "Main St 1", 0L, 0, "Personal", 0xff3366cc, null, null});
                // Book club starts one day later (86,400,000 ms) and ends 25 hours after MID_MONTH
                // (90,000,000 ms), so it sits under the next day's header.
                c.addRow(new Object[]{12L, 102L, 1L, MID_MONTH + 86400000, MID_MONTH + 90000000, "Book club", null, null, 0L, 0, "Personal", 0xff3366cc, null, null});
            }
            // Any other URI gets an empty cursor with the requested columns.
            return c;
        }

        /**
         * These tests make no writes, so the write methods do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the Calendar tab and taps its "enable" button, as a user who allows calendar access would. */
    private CalendarViewGroup enableCalendar() {
        // Registers the fake under CalendarContract.AUTHORITY so the app's calendar queries
        // resolve to it.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        // Without this grant the tab is not allowed to read the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), CalendarFragment.class)).setup().get();
        CalendarViewGroup group = main.findViewById(R.id.calendar_view);
        // Tapping the tutorial's call-to-action stands for the user choosing to enable the
        // calendar.
        group.getTutorialCtaButton().performClick();
        return group;
    }

    /** Enabling the Calendar tab lists this month's device calendar instances under day headers. */
    @Test
    public void enablingCalendarListsThisMonthsEvents() throws Exception {
        CalendarViewGroup group = enableCalendar();
        RecyclerView list = group.findViewById(android.R.id.list);
        // Waits for the later event, so both rows and both headers are in the list.
        await(() -> row(list, "Book club") != null);
        List<String> shown = texts(list);
        DateTime dentist = new DateTime(DeviceCalendar.MID_MONTH);
        // The first text is the day header for MID_MONTH, written out as weekday, month, day and
        // year.
        assertEquals(dentist.toString("EEEE, MMMM d, yyyy"), shown.get(0));
        // Two texts after the title comes the line that ends in the location.
        assertTrue(shown.toString(), shown.contains("Dentist") && shown.get(shown.indexOf("Dentist") + 2).endsWith("Main St 1"));
        // Three texts after Dentist, the next day's header starts Book club's group.
        assertEquals(dentist.plusDays(1).toString("EEEE, MMMM d, yyyy"), shown.get(shown.indexOf("Dentist") + 3));
        assertEquals(dentist.toString("MMMM yyyy"), group.getPagingTitleView().getTitleView().getText().toString());
    }

    /** A row's watch button saves the event as a "calendar" countdown with its location; a second tap removes it. */
    @Test
    public void watchButtonAddsAndRemovesCalendarCountdown() throws Exception {
        RecyclerView list = enableCalendar().findViewById(android.R.id.list);
        await(() -> row(list, "Dentist") != null);
        CountdownManager countdowns = App.from(list.getContext()).getSessionManager().getCountdownManager();

        row(list, "Dentist").findViewById(R.id.img_toggle_countdown).performClick();
        // unique() expects exactly one countdown whose source is calendar.
        Countdown watched = countdowns.getBySource("calendar").unique();
        assertEquals("Dentist", watched.getTitle());
        assertEquals("101", watched.getCaption());
        assertEquals("Main St 1", watched.getLocationName());
        assertEquals("Check-up", watched.getDetail());
        assertEquals(DeviceCalendar.MID_MONTH, watched.getStartDate().getMillis());

        row(list, "Dentist").findViewById(R.id.img_toggle_countdown).performClick();
        // unique() returns null once the second tap has removed the countdown.
        assertNull(countdowns.getBySource("calendar").unique());
    }
}
