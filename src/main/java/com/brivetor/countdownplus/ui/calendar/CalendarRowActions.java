/*
 * Callbacks from a calendar row: whether its event is watched, a click that reports whether it was
 * consumed, and a watch toggle.
 */
package com.brivetor.countdownplus.ui.calendar;

import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;

public interface CalendarRowActions {
    boolean isRowWatched(int position, CalendarEvent event);
    boolean onRowClicked(int position, CalendarEvent event);

    void onRowWatchToggled(int position, CalendarEvent event);
}
