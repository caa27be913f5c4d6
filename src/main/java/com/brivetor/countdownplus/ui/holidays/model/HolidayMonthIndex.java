package com.brivetor.countdownplus.ui.holidays.model;

import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.lib.utils.CollectionUtils;

import androidx.collection.SparseArrayCompat;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holidays of one year grouped by month 1-12, together with row offsets for the list.
 */
public class HolidayMonthIndex {
    public final SparseArrayCompat<List<CivilDate>> holidaysByMonth;
    public final int size, year, lastPastMonth;
    public final DateTime now;

    private HolidayMonthIndex(SparseArrayCompat<List<CivilDate>> holidaysByMonth, int year, int size, int lastPastMonth, DateTime now) {
        this.holidaysByMonth = holidaysByMonth;
        this.year = year;
        this.size = size;
        this.lastPastMonth = lastPastMonth;
        this.now = now;
    }

    /**
     * Only an index built from empty input is empty; otherwise every month has a list, which may
     * be empty.
     */
    public boolean isEmpty() {
        return holidaysByMonth == null;
    }

    /**
     * The year comes from the first holiday, and the input must be sorted by month. A holiday
     * whose month comes after a later month's holiday is never added.
     */
    public static HolidayMonthIndex fromHolidays(List<CivilDate> holidays) {
        int month = 0;
        DateTime now = DateTime.now();
        if (CollectionUtils.isEmpty(holidays))
            return new HolidayMonthIndex(null, 0, 0, -1, now);
        int currentMonth = now.getMonthOfYear();
        int year = holidays.get(0).getYear();
        boolean currentYear = year == now.getYear();
        int i = 0, lastPastMonth = -1;
        SparseArrayCompat<List<CivilDate>> holidaysByMonth = new
                SparseArrayCompat<>(12);
        int size = holidays.size(), startInd = 0;
        // Running row offset: each month adds two rows plus one per holiday (one if it has none).
        for (month = 1; month <= 12; month++, i += 2) {
            // Holds the start row of the latest month up to the current one, but only for the
            // current year; otherwise it stays -1. Example: in March, with two January holidays
            // and none in February, it ends at 7.
            if (currentYear && month <= currentMonth)
                lastPastMonth = i;
            // The bounds check comes first so get() never reads past the end.
            if (startInd >= size || holidays.get(startInd).getMonth() != month) {
                holidaysByMonth.put(month,
                        Collections.emptyList());
                i++; // the month's NoHolidayItem row
                continue;
            }
            List<CivilDate> current = new LinkedList<>();
            CivilDate calendar;
            while (startInd < size && (calendar = holidays.get(startInd)).getMonth() == month) {
                current.add(calendar);
                i++;
                startInd++;
            }
            holidaysByMonth.put(month, current);
        }
        return new HolidayMonthIndex(holidaysByMonth, year, size, lastPastMonth, now);
    }
}
