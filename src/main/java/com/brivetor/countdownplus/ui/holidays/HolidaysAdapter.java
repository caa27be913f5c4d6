/*
 * Holiday list adapter on FlexibleAdapter that keeps its own reference to a HolidayDateListener
 * and can return the CivilDate behind a row. addListener stores the listener for getListener
 * before passing it on to the base adapter, and getHolidayAt unwraps HolidayDateHolder rows.
 */
package com.brivetor.countdownplus.ui.holidays;

import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.ui.holidays.model.HolidayDateHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class HolidaysAdapter extends FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> {

    private HolidayDateListener listener;

    public HolidaysAdapter() {
        // Starts with no items and no listeners; the third argument turns on stable IDs in
        // FlexibleAdapter.
        super(null, null, true);
    }

    /**
     * Any listener is forwarded to the base adapter, but only a HolidayDateListener replaces the
     * stored one; other types leave it unchanged.
     */
    @Override
    public FlexibleAdapter addListener(Object listener) {
        if (listener instanceof HolidayDateListener) {
            this.listener = (HolidayDateListener) listener;
        }

        super.addListener(listener);
        return this;
    }

    public HolidayDateListener getListener() {
        return listener;
    }

    public CivilDate getHolidayAt(int position) {
        eu.davidea.flexibleadapter.items.AbstractFlexibleItem item = getItem(position);

        // Returns null for any row whose item is not a HolidayDateHolder.
        if (item instanceof HolidayDateHolder) {
            return ((HolidayDateHolder) item).getHoliday();
        }

        return null;
    }
}
