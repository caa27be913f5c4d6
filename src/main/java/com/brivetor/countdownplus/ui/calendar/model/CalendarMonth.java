/*
 * Mutable holder for the month being shown; the no-argument form starts at midnight on the first
 * day of the current month in the default zone.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import org.joda.time.DateTime;

public class CalendarMonth {
    private DateTime month;

    public CalendarMonth(DateTime month) {
        this.month = month;
    }

    public DateTime getMonth() {
        return month;
    }

    public void setMonth(DateTime month) {
        this.month = month;
    }

    public CalendarMonth() {
        this(DateTime.now().withTimeAtStartOfDay().withDayOfMonth(1));
    }
}
