/*
 * Keeps the flexible list items for the calendar rows. It remembers the last listener that is a
 * CalendarWatchListener, while still passing every listener on to the base adapter. It maps a row
 * position back to the CalendarEvent held by that row.
 */
package com.brivetor.countdownplus.ui.calendar;

import com.brivetor.countdownplus.ui.calendar.model.CalendarItemHolder;
import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class CalendarEventsAdapter extends FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> {

    private CalendarWatchListener rowListener;

    public CalendarEventsAdapter() {
        // Starts with no items and no listeners, and turns stable ids on.
        super(null, null, true);
    }

    @Override
    public FlexibleAdapter addListener(Object listener) {
        if (listener instanceof CalendarWatchListener){
            // A later CalendarWatchListener replaces the earlier one, so only the most recent is
            // kept.
            rowListener = (CalendarWatchListener) listener;
        }

        super.addListener(listener);
        return this;
    }

    public CalendarWatchListener getRowListener() {
        return rowListener;
    }

    public CalendarEvent getEventAt(int position){
        eu.davidea.flexibleadapter.items.AbstractFlexibleItem holder = getItem(position);

        // A null item or any item that is not a CalendarItemHolder fails this test, so the method
        // returns null.
        if (holder instanceof CalendarItemHolder){
            return ((CalendarItemHolder) holder).getEvent();
        } else {
            return null;
        }
    }
}
