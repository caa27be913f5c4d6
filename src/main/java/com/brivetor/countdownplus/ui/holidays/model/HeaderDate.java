package com.brivetor.countdownplus.ui.holidays.model;

import org.joda.time.DateTime;

/**
 * The month a holiday section header stands for, held as the first moment of that month. Equality
 * and hash follow the date, so headers of the same month are equal.
 */
public class HeaderDate {
    public final DateTime dateTime;

    public HeaderDate(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HeaderDate && dateTime.equals(((HeaderDate) o).dateTime);
    }

    @Override
    public int hashCode() {
        return dateTime.hashCode();
    }
}
