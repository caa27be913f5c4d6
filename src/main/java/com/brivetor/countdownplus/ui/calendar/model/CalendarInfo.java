/*
 * Describes one calendar from a CalendarContract.Calendars cursor: its id and color, plus two
 * flags derived from its names. The display name, account name and owner account are joined and
 * lowercased. The calendar is marked as Facebook when that text contains "facebook" and as a
 * birthday calendar when it contains "birthday".
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.database.Cursor;
import android.provider.CalendarContract;

import com.brivetor.countdownplus.types.EventType;

import java.util.Locale;

/**
 * This class holds information about the calendar
 */
public class CalendarInfo {
    public final long calendarId;
    public final int calendarColor;
    public final boolean isFacebook;

    public final EventType eventType;


    private CalendarInfo(long calendarId, String calendarDisplayName, int calendarColor, String accountName, String ownerAccount, int visible, int calendarAccessLevel) {
        this.calendarId = calendarId;
        this.calendarColor = calendarColor;
        // A null name is joined as the text "null" rather than throwing.
        String combined = (calendarDisplayName + accountName + ownerAccount).toLowerCase(Locale.ENGLISH);
        isFacebook = combined.contains("facebook");
        eventType = combined.contains("birthday") ? EventType.BIRTHDAY : EventType.UNKNOWN;
    }

    /**
     * Column positions follow the order of getProjection.
     */
    public static CalendarInfo fromCursor(Cursor cursor) {
        return new CalendarInfo(
            cursor.getLong(0),
            cursor.getString(1),
            cursor.getInt(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getInt(5),
            cursor.getInt(6)
        );
    }

    public static String[] getProjection() {
        return new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
        };
    }
}
