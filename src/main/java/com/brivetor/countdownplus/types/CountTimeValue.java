/*
 * Defines the seven countdown units, from years to seconds, and packs a selection of them into an
 * int bit mask whose bit is the unit's declaration position. Static helpers move a selection
 * between that mask, a list of units, a flags array, API strings such as "count_days", a
 * comma-separated label summary and a Joda PeriodType. Most helpers treat a mask of zero or less
 * as the default Days, Hours, Minutes and Seconds set. getSummary, removeValues and toMask given
 * an empty list do not.
 */
package com.brivetor.countdownplus.types;

import timber.log.Timber;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.PeriodType;

public enum CountTimeValue {
    Years  (R.string.years,   R.plurals.years_plural),
    Months (R.string.months,  R.plurals.months_plural),
    Weeks  (R.string.weeks,   R.plurals.weeks_plural),
    Days   (R.string.days,    R.plurals.days_plural),
    Hours  (R.string.hours,   R.plurals.hours_plural),
    Minutes(R.string.minutes, R.plurals.minutes_plural),
    Seconds(R.string.seconds, R.plurals.seconds_plural)
    ;

    @NonNull
    public static boolean[] getSelectedFlags(final int mask) {
        // Example: mask 0 becomes the default 8|16|32|64 = 120, giving flags false, false, false,
        // true, true, true, true. Flag i belongs to the unit with ordinal i.
        final int safeMask = mask > 0 ? mask : getDefaultMask();
        final CountTimeValue[] values = values();
        final boolean[] checks = new boolean[values.length];
        int i = 0;
        for (final CountTimeValue unit : values)
            checks[i++] = (unit.getMask() & safeMask) > 0;
        return checks;
    }

    public static List<CountTimeValue> getSelectedValues(final int mask) {
        final int safeMask = mask > 0 ? mask : getDefaultMask();
        final CountTimeValue[] values = values();
        final ArrayList<CountTimeValue> list = new ArrayList<>(values.length);
        for (final CountTimeValue unit : values)
            if ((unit.getMask() & safeMask) > 0)
                list.add(unit);
        return list;
    }

    /**
     * Clears each given unit's bit; for example, removing Seconds from 120 gives 56. The result
     * may be 0, which the selection helpers then read as the default set.
     */
    public static int removeValues(int mask, @Nullable CountTimeValue... values) {
        if (values == null) return mask;
        for (final CountTimeValue unit : values) mask = mask & (~unit.getMask());
        return mask;
    }

    /**
     * Null or empty input gives the default mask. Unknown strings are logged and skipped, and
     * repeats change nothing because bits are ORed.
     */
    public static int fromApiCountUnits(@Nullable final List<String> countUnits) {
        if (CollectionUtils.isEmpty(countUnits)) return getDefaultMask();
        int mask = 0;
        for (final String countUnit : countUnits) {
            switch (countUnit) {
                case "count_years":   mask |= Years.getMask(); break;
                case "count_months":  mask |= Months.getMask(); break;
                case "count_weeks":   mask |= Weeks.getMask(); break;
                case "count_days":    mask |= Days.getMask(); break;
                case "count_hours":   mask |= Hours.getMask(); break;
                case "count_minutes": mask |= Minutes.getMask(); break;
                case "count_seconds": mask |= Seconds.getMask(); break;
                default: Timber.wtf("Unrecognized api count unit: %s", countUnit);
            }
        }
        // If no string was recognized, the default mask is returned instead of 0.
        return mask == 0 ? getDefaultMask() : mask;
    }

    /**
     * Null gives the default mask, but an empty list gives 0.
     */
    public static int toMask(@Nullable final List<CountTimeValue> values) {
        if (values == null) return getDefaultMask();
        int mask = 0;
        for (final CountTimeValue unit : values)
            mask |= unit.getMask();
        return mask;
    }

    /**
     * Goes through getSelectedValues, so a non-positive mask yields the four default strings in
     * unit order.
     */
    @NonNull
    public static List<String> toApiCountUnits(final int mask) {
        final List<CountTimeValue> values = getSelectedValues(mask);
        final List<String> countUnits = new ArrayList<>(values.size());
        for (final CountTimeValue v : values) {
            switch (v) {
                case Years:   countUnits.add("count_years");   break;
                case Months:  countUnits.add("count_months");  break;
                case Weeks:   countUnits.add("count_weeks");   break;
                case Days:    countUnits.add("count_days");    break;
                case Hours:   countUnits.add("count_hours");   break;
                case Minutes: countUnits.add("count_minutes"); break;
                case Seconds: countUnits.add("count_seconds"); break;
                default: Timber.wtf("Unexpected count time value: %s", v);
            }
        }
        return countUnits;
    }

    @StringRes
    private final int mLabelResId;

    @PluralsRes
    private final int mPluralResId;

    CountTimeValue(@StringRes final int labelResId, @PluralsRes final int pluralResId){
        mLabelResId = labelResId;
        mPluralResId = pluralResId;
    }

    /**
     * The quantity both picks the plural form and fills the string's format argument.
     */
    @NonNull
    public CharSequence getPluralLabel(@NonNull final Resources res, final int quantity) {
        return res.getQuantityString(mPluralResId, quantity, quantity);
    }

    // Each unit is one bit, ordered by declaration
    public int getMask() {
        // Reordering or inserting constants shifts these bits and changes what any stored mask
        // means.
        return 1 << ordinal();
    }

    public static int getDefaultMask() {
        return Days.getMask() | Hours.getMask() | Minutes.getMask() | Seconds.getMask();
    }

    /**
     * The default mask without Seconds: 8|16|32 = 56.
     */
    public static int getDefaultMaskWithoutSeconds() {
        return Days.getMask() | Hours.getMask() | Minutes.getMask();
    }

    public CharSequence getLabel(@NonNull final Context c) {
        return c.getText(mLabelResId);
    }

    public static CharSequence[] getLabels(@NonNull final Context c) {
        final CountTimeValue[] values = values();
        final CharSequence[] labels = new CharSequence[values.length];
        int i = 0;
        for (final CountTimeValue unit : values)
            labels[i++] = unit.getLabel(c);
        return labels;
    }

    /**
     * Joins the labels of set bits in unit order with ", ". Unlike the selection helpers, a mask
     * of 0 gives an empty string rather than the default labels.
     */
    public static String getSummary(final int mask, @NonNull final Context c) {
        final StringBuilder summary = new StringBuilder();
        final CountTimeValue[] units = values();
        boolean first = true;
        for (final CountTimeValue unit : units) {
            if ((unit.getMask() & mask) > 0) {
                if (first) {
                    summary.append(unit.getLabel(c));
                    first = false;
                } else {
                    summary.append(", ").append(unit.getLabel(c));
                }
            }
        }
        return summary.toString();
    }

    /**
     * Starts from Joda's standard type without milliseconds and removes each unselected field, so
     * time is counted only in the selected units. With the default mask, years, months and weeks
     * are removed, and a two-month gap is reported in days.
     */
    public static PeriodType getPeriodType(final int countUnitMask) {
        final int safeMask = countUnitMask > 0 ? countUnitMask : getDefaultMask();
        PeriodType type = PeriodType.standard().withMillisRemoved();
        if ((Years.getMask() & safeMask) == 0)   type = type.withYearsRemoved();
        if ((Months.getMask() & safeMask) == 0)  type = type.withMonthsRemoved();
        if ((Weeks.getMask() & safeMask) == 0)   type = type.withWeeksRemoved();
        if ((Days.getMask() & safeMask) == 0)    type = type.withDaysRemoved();
        if ((Hours.getMask() & safeMask) == 0)   type = type.withHoursRemoved();
        if ((Minutes.getMask() & safeMask) == 0) type = type.withMinutesRemoved();
        if ((Seconds.getMask() & safeMask) == 0) type = type.withSecondsRemoved();
        return type;
    }
}
