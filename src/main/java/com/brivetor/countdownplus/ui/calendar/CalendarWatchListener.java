/*
 * Row callbacks for querying and toggling an event's watched state; the adapter keeps one.
 */
package com.brivetor.countdownplus.ui.calendar;

import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;

public interface CalendarWatchListener {
    boolean isWatched(int position, CalendarEvent event);
    void toggleWatch(int position, CalendarEvent event);
}
