/*
 * Picks which single time unit to show for a Period. The constructor fixes an ordered list of
 * candidate units from a bit mask, and select returns the first candidate with a non-zero amount,
 * paired with that amount as a PeriodValue.
 */
package app.countdown.util;

import com.brivetor.countdownplus.types.CountTimeValue;

import java.util.ArrayDeque;

import org.joda.time.Period;

@SuppressWarnings("WeakerAccess")
public class TimeUnitSelector {

    /**
     * Candidate units in CountTimeValue declaration order, ending no later than the minimum unit;
     * never empty once the constructor finishes.
     */
    private ArrayDeque<CountTimeValue> units;

    /**
     * @param mask            Bit mask containing flags {@link com.brivetor.countdownplus.types.CountTimeValue#Years},
     *                        {@link com.brivetor.countdownplus.types.CountTimeValue#Months},
     *                        {@link com.brivetor.countdownplus.types.CountTimeValue#Weeks},
     *                        {@link com.brivetor.countdownplus.types.CountTimeValue#Days},
     *                        {@link com.brivetor.countdownplus.types.CountTimeValue#Hours},
     *                        {@link com.brivetor.countdownplus.types.CountTimeValue#Minutes},
     *                        {@link com.brivetor.countdownplus.types.CountTimeValue#Seconds}
     * @param minTimeSelected The lowest time unit to display. Must be years, months, weeks, days,
     *                        hours, minutes or seconds
     */
    public TimeUnitSelector(int mask, CountTimeValue minTimeSelected) {
        fillUnits(mask, minTimeSelected);
    }

    private static int amountOf(Period period, CountTimeValue timeValue) {
        switch (timeValue) {
            case Years:
                return period.getYears();
            case Months:
                return period.getMonths();
            case Weeks:
                return period.getWeeks();
            case Days:
                return period.getDays();
            case Hours:
                return period.getHours();
            case Minutes:
                return period.getMinutes();
            case Seconds:
                return period.getSeconds();
            default:
                return 0;
        }
    }

    private void fillUnits(int mask, CountTimeValue timeValue) {
        if (units == null) {
            units = new ArrayDeque<>(4);
        } else {
            units.clear();
        }

        CountTimeValue[] values = CountTimeValue.values();
        for (CountTimeValue value : values) {
            // A unit is kept only if its bit is in mask, the minimum unit included. The loop stops
            // at the minimum, so later units are never candidates.
            if ((value.getMask() & mask) > 0) {
                units.add(value);
            }

            if (value == timeValue) {
                break;
            }
        }

        // A mask with no bit set up to the minimum still leaves one candidate, the minimum unit,
        // so select always has a unit to return.
        if (units.isEmpty()) {
            units.add(timeValue);
        }
    }

    /**
     * Example: with candidates Days then Hours, 0 days 5 hours returns 5 Hours, and 0 days 0 hours
     * returns 0 Hours through the fallback. Amounts keep their sign.
     */
    public PeriodValue select(Period period) {
        int amount = 0;
        CountTimeValue unit = null;
        for (CountTimeValue value : units) {
            amount = amountOf(period, value);
            if (amount != 0) {
                unit = value;
                break;
            }
        }

        // No unit has a non-zero amount; fall back to the smallest unit
        if (unit == null) {
            unit = units.getLast();
            amount = amountOf(period, unit);
        }

        return new PeriodValue(amount, unit);
    }
}
