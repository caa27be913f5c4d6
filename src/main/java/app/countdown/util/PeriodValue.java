package app.countdown.util;

import com.brivetor.countdownplus.types.CountTimeValue;

/**
 * Holds an amount and the unit it counts, with no setters. The amount is read straight from a
 * Period, so it may be zero or negative.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PeriodValue {
    private int amount;
    private CountTimeValue unit;

    /**
     * @param amount The amount of the period unit
     * @param unit   The time unit. must be years, months, weeks, days
     *               hours, minutes or seconds
     */
    public PeriodValue(int amount, CountTimeValue unit) {
        this.amount = amount;
        this.unit = unit;
    }

    /**
     * The time unit. Must be years, months, weeks, days
     * hours, minutes or seconds
     *
     * @see CountTimeValue
     */
    public CountTimeValue getUnit() {
        return unit;
    }

    /**
     * The amount of the period unit
     *
     * @see #getUnit()
     */
    public int getAmount() {
        return amount;
    }
}
