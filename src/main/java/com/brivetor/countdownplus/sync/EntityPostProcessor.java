package com.brivetor.countdownplus.sync;

import com.brivetor.countdownplus.data.db.models.Holiday;

import lib.functional.Mapper;

// Applies the holiday fix-up to each record and hands back the same record.
public final class EntityPostProcessor implements Mapper {

    public static final EntityPostProcessor instance = new EntityPostProcessor();

    private EntityPostProcessor() {
    }

    @Override
    public final Object apply(Object o) {
        Holiday holiday = (Holiday) o;
        HolidaySync.fixHolidayAnniversary(holiday);
        return holiday;
    }
}
