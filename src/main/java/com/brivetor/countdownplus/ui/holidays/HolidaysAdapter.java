package com.brivetor.countdownplus.ui.holidays;

import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.ui.holidays.model.HolidayDateHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class HolidaysAdapter extends FlexibleAdapter<eu.davidea.flexibleadapter.e.a> {

    private HolidayDateListener listener;

    public HolidaysAdapter() {
        super(null, null, true);
    }

    @Override
    public FlexibleAdapter d0(Object listener) {
        if (listener instanceof HolidayDateListener) {
            this.listener = (HolidayDateListener) listener;
        }

        super.d0(listener);
        return this;
    }

    public HolidayDateListener getListener() {
        return listener;
    }

    /**
     * Returns null for any position whose item is not a HolidayDateHolder.
     */
    public CivilDate getHolidayAt(int position) {
        eu.davidea.flexibleadapter.e.a item = U0(position);

        if (item instanceof HolidayDateHolder) {
            return ((HolidayDateHolder) item).getHoliday();
        }

        return null;
    }
}
