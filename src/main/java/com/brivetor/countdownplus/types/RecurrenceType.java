/*
 * Maps repeat options to a pair of frequency and interval stored in a RecurrenceRule. Frequency 0
 * to 3 selects days, weeks, months or years. fromFrequencyAndInterval and fromRecurrence read a
 * rule back into a constant, and writeTo stores one. advanceToFuture moves a countdown's start
 * date, and its end date if there is one, forward by whole periods until the start is no longer in
 * the past.
 */
package com.brivetor.countdownplus.types;

import android.content.Context;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;
import com.brivetor.countdownplus.lite.R;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.base.BaseSingleFieldPeriod;

public enum RecurrenceType {
    /**
     * Joda's Years.years(Integer.MAX_VALUE) returns the shared Years.MAX_VALUE constant.
     * advanceToFuture compares against that constant by identity, so NONE never shifts dates.
     */
    NONE(3, Integer.MAX_VALUE, R.string.repeat_none),
    EVERY_DAY(0, 1, R.string.repeat_every_day),
    EVERY_WEEK(1, 1, R.string.repeat_every_week),
    EVERY_TWO_WEEKS(1, 2, R.string.repeat_every_two_weeks),
    EVERY_FOUR_WEEKS(1, 4, R.string.repeat_every_four_weeks),
    EVERY_MONTH(2, 1, R.string.repeat_every_month),
    EVERY_YEAR(3, 1, R.string.repeat_every_year);

    private final int mFrequency;
    private final int mInterval;
    private int mTitleStringResId;

    RecurrenceType(int frequency, int interval, int titleStringResId) {
        mFrequency = frequency;
        mInterval = interval;
        mTitleStringResId = titleStringResId;
    }

    /**
     * The default branch is not reached by any declared constant. Any other frequency would also
     * produce Years.MAX_VALUE and so be treated as no repeat.
     */
    private BaseSingleFieldPeriod createPeriod() {
        switch (mFrequency) {
            case 0:
                return Days.days(mInterval);
            case 1:
                return Weeks.weeks(mInterval);
            case 2:
                return Months.months(mInterval);
            case 3:
                return Years.years(mInterval);
            default:
                return Years.MAX_VALUE;
        }
    }

    /**
     * Both values must match. A pair with no constant, such as (0, 3), falls back to NONE rather
     * than null.
     */
    public static RecurrenceType fromFrequencyAndInterval(int frequency, int interval) {
        for (RecurrenceType t : values()) {
            if (t.getInterval() == interval &&
                    t.getFrequency() == frequency) {
                return t;
            }
        }

        return NONE;
    }

    public static RecurrenceType fromRecurrence(RecurrenceRule repeat) {
        return repeat == null ? NONE : fromFrequencyAndInterval(repeat.getFrequency(), repeat.getInterval());
    }

    /**
     * Titles come out in declaration order, so each index equals the constant's ordinal.
     */
    public static final String[] getTitles(Context context) {
        final RecurrenceType[] values = values();
        final String[] result = new String[values.length];
        int index = 0;
        for (RecurrenceType t : values) {
            result[index++] = t.getTitle(context);
        }
        return result;
    }

    public void advanceToFuture(Countdown countdown) {
        final BaseSingleFieldPeriod period = createPeriod();
        if (period == Years.MAX_VALUE) {
            return;
        }

        final DateTime originalStart = countdown.getStartDate();
        final DateTime originalEnd = countdown.getEndDate();
        DateTime startDate = originalStart;
        DateTime endDate = originalEnd;
        int steps = 0;
        // Each pass recomputes the dates from the originals using interval times steps, rather
        // than adding to the last result, so clamping at the end of a month does not build up. For
        // example, a monthly start on Jan 31 becomes Feb 28, then Mar 31. A start that is already
        // in the future takes zero steps and leaves both dates unchanged.
        while (startDate.isBeforeNow()) {
            steps++;
            startDate = originalStart.withFieldAdded(period.getFieldType(), mInterval * steps);
            // A null end date stays null. Otherwise it moves by the same offset as the start, so
            // the length of the event is kept.
            if (endDate != null) {
                endDate = originalEnd.withFieldAdded(period.getFieldType(), mInterval * steps);
            }
        }
        countdown.setStartDate(startDate);
        countdown.setEndDate(endDate);
    }

    public String getTitle(Context context) {
        return context.getString(mTitleStringResId);
    }

    public int getFrequency() {
        return mFrequency;
    }

    public int getInterval() {
        return mInterval;
    }

    /**
     * A null rule is silently ignored.
     */
    public void writeTo(RecurrenceRule repeat) {
        if(repeat != null) {
            repeat.setFrequency(mFrequency);
            repeat.setInterval(mInterval);
        }
    }
}
