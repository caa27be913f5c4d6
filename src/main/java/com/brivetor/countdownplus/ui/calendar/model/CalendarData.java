/*
 * Turns a calendars cursor and an event-instances cursor into one flat list of rows, grouped by
 * day, for the range from..to. load reads every calendar and splits the events into all-day and
 * timed lists. It then steps through the range one day at a time. For each day that has events, it
 * appends a header row, that day's all-day events, its timed events and a footer row. Both event
 * lists are consumed front to back, so the grouping expects the events cursor to be ordered by
 * start time. The result also records where each header sits and which header is nearest to today.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.database.Cursor;

import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class CalendarData {

    /**
     * Calendars keyed by calendarId, filled from calendars in the constructor; if two calendars
     * share an id, the later one replaces the earlier.
     */
    public final androidx.collection.LongSparseArray<CalendarInfo> calendarsById;

    public final List<CalendarInfo> calendars;

    /**
     * Rows of the list: section headers, events and section footers
     */
    public final List<CalendarEvent> items;
    /**
     * Row index in items of each day header, in order; a header's position in this list is the
     * group index passed to createHeader.
     */
    public final List<Integer> headerPositions;

    public final DateTime loadedAt;

    /**
     * Row index of the last header whose day is on or before today when the range is the current
     * month, otherwise -1.
     */
    public final int todayPosition;

    private CalendarData(
        List<CalendarInfo> calendars,
        List<CalendarEvent> items,
        List<Integer> headerPositions,
        DateTime loadedFrom,
        DateTime loadedTo,
        DateTime loadedAt,
        int todayPosition
    )
    {

        this.calendars = calendars;
        calendarsById = new androidx.collection.LongSparseArray<>(calendars.size());

        // Must run after calendarsById is created, since indexCalendar writes into it.
        com.annimon.stream.Stream.of(calendars).forEach(this::indexCalendar);

        this.items = items;
        this.headerPositions = headerPositions;

        this.loadedAt = loadedAt;

        this.todayPosition = todayPosition;
    }

    /**
     * Result with no calendars or rows and todayPosition -1, used whenever a cursor is missing or
     * has no rows.
     */
    private static CalendarData empty(DateTime loadedFrom, DateTime loadedTo, DateTime loadedAt) {
        return new CalendarData(
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList(),
            loadedFrom,
            loadedTo,
            loadedAt,
            -1
        );
    }

    public static CalendarData load(
        Cursor calendars,
        Cursor events,
        DateTime from,
        DateTime to
    )
    {
        final DateTime loadedAt = DateTime.now();

        if (calendars == null || events == null) {
            return empty(from, to, loadedAt);
        }

        final int calendarsCount = calendars.getCount();
        final int eventsCount = events.getCount();

        // An empty calendars cursor or an empty events cursor gives the same empty result, so
        // calendars are never listed for a range without events.
        if (calendarsCount == 0 || eventsCount == 0) {
            return empty(from, to, loadedAt);
        }

        List<CalendarInfo> calendarsList = new ArrayList<>(calendarsCount);
        // Rows are read from the first position regardless of where the cursor was left; columns
        // follow CalendarInfo.getProjection.
        for (calendars.moveToFirst(); !calendars.isAfterLast(); calendars.moveToNext()) {
            calendarsList.add(CalendarInfo.fromCursor(calendars));
        }

        final int todayDay = loadedAt.getDayOfMonth();
        // True only when from's year and to's month match those of the load time; todayPosition is
        // searched only then.
        final boolean thisMonth = from.getYear() == loadedAt.getYear() && to.getMonthOfYear() == loadedAt.getMonthOfYear();

        List<CalendarEvent> allDayEvents = new ArrayList<>(eventsCount);
        List<CalendarEvent> events_ = new ArrayList<>(eventsCount);

        MutableDateTime dateTime = new MutableDateTime(DateTimeZone.UTC);
        // Zone in which the fields of all-day times are re-read.
        DateTimeZone zone = DefaultTimeZone.INSTANCE.getDateTimeZone();

        for (events.moveToFirst(); !events.isAfterLast(); events.moveToNext()) {
            // Column indices follow CalendarEvent.getProjection, so the events cursor must be
            // queried with that projection: 9 is ALL_DAY, 3 is BEGIN and 4 is END.
            final int isAllDay = events.getInt(9);
            if (isAllDay == 1) {

                // The calendar provider stores all-day times as midnight UTC, so the millis are
                // read as UTC fields and those fields are kept in the local zone; midnight UTC of
                // a date becomes midnight of the same date locally, instead of the previous
                // evening in a zone west of UTC.
                dateTime.setMillis(events.getLong(3));
                DateTime start = dateTime.toDateTime().withZoneRetainFields(zone);
                dateTime.setMillis(events.getLong(4));
                DateTime end = dateTime.toDateTime().withZoneRetainFields(zone);

                allDayEvents.add(CalendarEvent.fromCursorInRange(events, start, end));
            }
            else {
                // Timed events keep their instants, which fromCursor converts.
                events_.add(CalendarEvent.fromCursor(events));
            }
        }

        final int allDayEventsCount = allDayEvents.size();
        final int eventsCount_ = events_.size();

        List<CalendarEvent> data = new ArrayList<>(allDayEventsCount + eventsCount_);
        // At most one header per day of the range, hence this capacity.
        List<Integer> headerPositions = new ArrayList<>(to.getDayOfMonth());

        int todayPosition = -1;

        int eventsPosition_ = 0;
        int allDayEventsPosition = 0;

        // Always equals data.size(); it is the row index the next appended row will get.
        int dataPosition = 0;

        // Last millisecond of from's day; comparing an event's start with it asks whether the
        // event starts on or before that day.
        MutableDateTime theDay = new MutableDateTime(from.millisOfDay().withMaximumValue());

        // Events starting after to are never reached and are left out.
        while (!theDay.isAfter(to)) {

            DateTime theDay_ = theDay.toDateTime().withTimeAtStartOfDay();
            CalendarEvent allDayFirst = allDayEventsPosition < allDayEventsCount ? allDayEvents.get(allDayEventsPosition) : null;
            CalendarEvent first = eventsPosition_ < eventsCount_ ? events_.get(eventsPosition_) : null;

            // An event counts for this day when it starts before the day's end; because earlier
            // days already took their events, that means it starts on this day, or, for the first
            // day with events, before from.
            boolean hasAllDayForToday = allDayFirst != null && allDayFirst.start.isBefore(theDay);
            boolean hasEventsForToday = first != null && first.start.isBefore(theDay);

            if (hasAllDayForToday || hasEventsForToday) {

                int groupIndex = headerPositions.size();

                headerPositions.add(dataPosition);
                data.add(CalendarEvent.createHeader(theDay_, groupIndex));

                // Overwritten by each later qualifying header, so it ends at the last header on or
                // before today; with headers on days 3, 10 and 20 and today the 12th, it holds the
                // row of the day-10 header.
                if (thisMonth && theDay.getDayOfMonth() <= todayDay) {
                    todayPosition = dataPosition;
                }
                dataPosition++;

                if (hasAllDayForToday) {
                    // Takes every all-day event starting no later than the day's last millisecond
                    // and stops at the first later one, which stays for a later day.
                    while (allDayEventsPosition < allDayEventsCount) {
                        CalendarEvent item = allDayEvents.get(allDayEventsPosition);
                        if (!item.start.isAfter(theDay)) {
                            item.setHeaderPosition(groupIndex);
                            data.add(item);
                            dataPosition++;
                            allDayEventsPosition++;
                        }
                        else {
                            break;
                        }
                    }
                }

                if (hasEventsForToday) {
                    while (eventsPosition_ < eventsCount_) {
                        CalendarEvent item = events_.get(eventsPosition_);
                        if (!item.start.isAfter(theDay)) {
                            item.setHeaderPosition(groupIndex);
                            data.add(item);
                            dataPosition++;
                            eventsPosition_++;
                        }
                        else {
                            break;
                        }
                    }
                }

                // The footer gets its own row index as its id.
                data.add(CalendarEvent.createFooter(theDay_, dataPosition++));
            }

            theDay.addDays(1);
        }

        return new CalendarData(calendarsList, data, headerPositions, from, to, loadedAt, todayPosition);
    }

    private void indexCalendar(CalendarInfo i) {
        calendarsById.put(i.calendarId, i);
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    public int size() {
        // Returns 0 whenever isEmpty reports true, otherwise the row count, headers and footers
        // included.
        return isEmpty() ? 0 : items.size();
    }
}
