/*
 * One row of the calendar list: either an event instance read from a CalendarContract.Instances
 * cursor (kind 0), or a synthetic header (kind 1) or footer (kind 2) for a day. fromCursor and
 * fromCursorInRange read columns by position, so their indices must stay in step with the order of
 * getProjection. Any row whose title contains "birthday", in any case, is marked as a birthday.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.database.Cursor;
import android.provider.CalendarContract;

import com.brivetor.countdownplus.types.EventType;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * This class holds information about a single calendar event
 */
public class CalendarEvent {
    // 0 for an event, 1 for a day header, 2 for a day footer
    public final int kind;

    public final long baseEventId;
    public final long calendarId;

    public final String title;
    public final String description;
    public final String location;

    public final DateTime start;
    public final DateTime end;

    public final EventType eventType;

    public final String calendarName;
    public final int calendarColor;

    public final String customAppPackage;
    public final String customAppUri;

    private CalendarEvent(
        int kind,
        String title,
        String description,
        DateTime start,
        DateTime end,
        boolean allDay,
        String location,
        long id,
        long baseEventId,
        long eventId,
        long calendarId,
        String calendarName,
        int calendarColor,
        String customAppPackage,
        String customAppUri
    )
    {
        this.kind = kind;

        this.title = title;
        this.description = description;

        this.start = start;
        this.end = end;

        // A null title gives UNKNOWN; Locale.ENGLISH keeps the lowercasing independent of the
        // device language.
        this.eventType = title != null && title.toLowerCase(Locale.ENGLISH).contains("birthday") ? EventType.BIRTHDAY : EventType.UNKNOWN;

        this.location = location;

        // When ORIGINAL_ID is positive, the instance belongs to a recurring series and takes the
        // series' id; zero or less falls back to EVENT_ID.
        this.baseEventId = baseEventId > 0 ? baseEventId : eventId;
        this.calendarId = calendarId;

        this.calendarName = calendarName;
        this.calendarColor = calendarColor;

        this.customAppPackage = customAppPackage;
        this.customAppUri = customAppUri;
    }

    /**
     * Order matters: index 0 is _ID, 3 is BEGIN, 4 is END, 9 is ALL_DAY and 13 is CUSTOM_APP_URI,
     * matching the positions read in fromCursor and in CalendarData.load.
     */
    public static String[] getProjection() {
        return new String[] {
            CalendarContract.Instances._ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.EVENT_LOCATION,

            CalendarContract.Instances.ORIGINAL_ID,
            CalendarContract.Instances.ALL_DAY,

            CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
            CalendarContract.Instances.CALENDAR_COLOR,

            CalendarContract.Instances.CUSTOM_APP_PACKAGE,
            CalendarContract.Instances.CUSTOM_APP_URI
        };
    }

    /**
     * Footer for a day: start and end are both day, the title is day.toString(), and index fills
     * the id and calendar id fields.
     */
    public static CalendarEvent createFooter(DateTime day, int index) {
        return new CalendarEvent(2,
            day.toString(), null, day, day, false, null, index,
            index, index, index, null, 0, null, null);
    }

    /**
     * Header spanning the whole day: start is day and end is its last millisecond.
     */
    public static CalendarEvent createHeader(DateTime day, int index) {
        return new CalendarEvent(1,
            day.toString(), null, day,
            day.millisOfDay().withMaximumValue(), false, null, index,
            index, index, index, null, 0, null, null);
    }

    /**
     * Timed event: the BEGIN and END millis become DateTime instants in the default zone.
     */
    public static CalendarEvent fromCursor(Cursor cursor) {
        return new CalendarEvent(0,
            cursor.getString(5), cursor.getString(6),
            new DateTime(cursor.getLong(3)), new DateTime(cursor.getLong(4)),
            cursor.getInt(9) == 1, cursor.getString(7),
            cursor.getLong(0),
            cursor.getLong(8),
            cursor.getLong(1),
            cursor.getLong(2), cursor.getString(10),
            cursor.getInt(11), cursor.getString(12), cursor.getString(13));
    }

    /**
     * Reads the same columns as fromCursor, but start and end come from the caller, which lets
     * all-day events keep dates already shifted to the local zone.
     */
    public static CalendarEvent fromCursorInRange(Cursor cursor, DateTime start, DateTime end) {
        return new CalendarEvent(0,
            cursor.getString(5), cursor.getString(6), start, end,
            cursor.getInt(9) == 1, cursor.getString(7),
            cursor.getLong(0),
            cursor.getLong(8),
            cursor.getLong(1),
            cursor.getLong(2), cursor.getString(10),
            cursor.getInt(11), cursor.getString(12), cursor.getString(13));
    }

    @Override
    public String toString() {
        // Locale.ENGLISH so the formatting does not depend on the device locale.
        return String.format(Locale.ENGLISH, "Calendar item: \"%s\", starting: %s, ending: %s, source: %s", title, start, end, calendarName);
    }

    public void setHeaderPosition(int groupPosition) {
    }
}
