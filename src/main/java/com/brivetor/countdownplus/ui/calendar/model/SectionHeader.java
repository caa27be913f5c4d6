/*
 * Value for one day's section header: the date truncated to the start of its day, the time used to
 * judge whether it is past, and its group index. Equality needs the same group index and the same
 * instant for the date.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import org.joda.time.DateTime;

public class SectionHeader {

    public final DateTime date;
    public final DateTime referenceTime;
    public final int groupIndex;

    public SectionHeader(DateTime date, DateTime referenceTime, int groupIndex) {
        this.date = date.withTimeAtStartOfDay();
        this.referenceTime = referenceTime;
        this.groupIndex = groupIndex;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SectionHeader && groupIndex == ((SectionHeader) obj).groupIndex && date.isEqual(((SectionHeader) obj).date);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "date = " + date + ", group index = " + groupIndex;
    }

}
