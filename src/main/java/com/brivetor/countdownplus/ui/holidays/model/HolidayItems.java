/*
 * Pairs a list of Country entries with a separate Country item held alongside it. getCount goes
 * through isEmpty, so an empty result reports 0 before size is ever read.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.List;

public class HolidayItems {
    public final List<Country> holidays;
    public final Country noHolidayItem;

    public HolidayItems(List<Country> holidays, Country noHolidayItem) {
        this.holidays = holidays;
        this.noHolidayItem = noHolidayItem;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(holidays);
    }

    public int getCount() {
        return isEmpty() ? 0 : holidays.size();
    }
}
