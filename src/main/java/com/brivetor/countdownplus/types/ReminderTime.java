/*
 * Lists the reminder lead times offered before a countdown's end. Each carries a Joda period, a
 * precomputed length in milliseconds, and string resources for its title, alert text and birthday
 * text. The millisecond value is the stored form: fromMillis and toSettingPair map it back to a
 * constant and to a unit/value setting pair, and fromUnitAndValue goes the other way. fromDate,
 * fromDateAtLeastWeek and fromDateInDays scan the constants from last to first to pick the longest
 * reminder that still fits before a date, so they rely on the constants being declared from
 * shortest to longest.
 */
package com.brivetor.countdownplus.types;

import timber.log.Timber;
import android.content.Context;

import com.brivetor.countdownplus.lite.R;

import androidx.core.util.Pair;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.base.BaseSingleFieldPeriod;

public enum ReminderTime {
    /**
     * NONE's 10000-year period never fits before a realistic date. Its Long.MAX_VALUE millis never
     * equal a real reminder's length. Because NONE has index 0, the reverse scans test it last.
     */
    NONE(Years.years(10000), R.string.none, R.string.none, R.string.none) {
        @Override
        public long computeMillis() {
            return Long.MAX_VALUE;
        }
    },
    THIRTY_MINUTES(Minutes.minutes(30), R.string.reminder_time_30_minutes, R.string.reminder_alert_format_30_minutes, R.string.reminder_user_birthday_30_minutes),
    ONE_HOUR(Hours.ONE, R.string.reminder_time_1_hour, R.string.reminder_alert_format_1_hour, R.string.reminder_user_birthday_1_hour),
    TWELVE_HOURS(Hours.hours(12), R.string.reminder_time_12_hours, R.string.reminder_alert_format_12_hours, R.string.reminder_user_birthday_12_hours),

    ONE_DAY(Days.ONE, R.string.reminder_time_1_day, R.string.reminder_alert_format_1_day, R.string.reminder_user_birthday_1_day),
    TWO_DAYS(Days.TWO, R.string.reminder_time_2_days, R.string.reminder_alert_format_2_days, R.string.reminder_user_birthday_2_days),
    THREE_DAYS(Days.THREE, R.string.reminder_time_3_days, R.string.reminder_alert_format_3_days, R.string.reminder_user_birthday_3_days),

    ONE_WEEK(Weeks.ONE, R.string.reminder_time_1_week, R.string.reminder_alert_format_1_week, R.string.reminder_user_birthday_1_week),
    TWO_WEEKS(Weeks.TWO, R.string.reminder_time_2_weeks, R.string.reminder_alert_format_2_weeks, R.string.reminder_user_birthday_2_weeks),

    // Month based reminders are measured in whole weeks (four weeks per month)
    ONE_MONTH(Months.ONE, R.string.reminder_time_1_month, R.string.reminder_alert_format_1_month, R.string.reminder_user_birthday_1_month) {
        @Override
        public long computeMillis() {
            // Four weeks is 28 days, or 2,419,200,000 ms. fromMillis therefore matches this stored
            // value, while subtractFrom still uses a calendar month.
            return Weeks.weeks(4).toStandardDuration().getMillis();
        }
    },
    THREE_MONTHS(Months.THREE, R.string.reminder_time_3_months, R.string.reminder_alert_format_3_months, R.string.reminder_user_birthday_3_months) {
        @Override
        public long computeMillis() {
            return Weeks.weeks(12).toStandardDuration().getMillis();
        }
    },
    SIX_MONTHS(Months.SIX, R.string.reminder_time_6_months, R.string.reminder_alert_format_6_months, R.string.reminder_user_birthday_6_months) {
        @Override
        public long computeMillis() {
            return Weeks.weeks(24).toStandardDuration().getMillis();
        }
    };

    /**
     * Used for date arithmetic in subtractFrom and in the fromDate scans. For the month constants
     * it differs from mMillis.
     */
    private BaseSingleFieldPeriod mPeriod;
    private long mMillis;

    private int mTitleStringResId;
    private int mAlertFormatResId;
    private int mUserBirthdayResId;

    ReminderTime(BaseSingleFieldPeriod period, int titleStringResId, int alertFormatResId, int userBirthdayResId) {
        mPeriod = period;
        mTitleStringResId = titleStringResId;
        mAlertFormatResId = alertFormatResId;
        mUserBirthdayResId = userBirthdayResId;


        // Must run after mPeriod is assigned, because the base computeMillis reads it. The
        // overriding constants' bodies use no fields, so calling them from the constructor is
        // fine.
        mMillis = computeMillis();
    }

    public static final String[] getTitles(Context context) {
        final ReminderTime[] values = values();
        final String[] result = new String[values.length];
        int index = 0;
        for(ReminderTime d: values) {
            result[index++] = d.getTitle(context);
        }
        return result;
    }


    /**
     * Keeps only reminders of a week or longer. For example, a date 3 days and 1 hour away selects
     * THREE_DAYS in fromDate, which is shorter than ONE_WEEK, so the result is NONE.
     */
    public static ReminderTime fromDateAtLeastWeek(DateTime date) {
        final ReminderTime reminderTime = fromDate(date);

        if(reminderTime == NONE) {
            return NONE;
        }
        if(reminderTime.getMillis() < ONE_WEEK.getMillis()) {
            return NONE;
        }

        return reminderTime;
    }

    public static ReminderTime fromDate(DateTime date) {
        if (date == null) {
            return NONE;
        }

        final DateTime today = DateTime.now();
        // A date in the past gives NONE.
        if(date.isBefore(today)) {
            return NONE;
        }

        final ReminderTime[] values = values();

        // Longest reminder first
        for (int i = values.length - 1; i >= 0; i--) {
            // A reminder is chosen only if its trigger time lies strictly after now. For example,
            // a date 10 days away fails TWO_WEEKS and picks ONE_WEEK, while a date exactly 7 days
            // away does not get ONE_WEEK.
            if(today.isBefore(date.minus(values[i].getPeriod()))) {
                return values[i];
            }
        }

        return NONE;
    }

    /**
     * A null unit returns null, but a known unit with an unsupported value, such as minutes with
     * 15, or an unknown unit, returns NONE.
     */
    public static ReminderTime fromUnitAndValue(String unit, int value) {
        if(unit == null) {
            return null;
        }
        switch (unit) {
            case "reminder_unit_minutes":
                switch (value) {
                    case 30:
                        return THIRTY_MINUTES;
                }
                break;
            case "reminder_unit_hours":
                switch (value) {
                    case 1:
                        return ONE_HOUR;
                    case 12:
                        return TWELVE_HOURS;
                }
                break;
            case "reminder_unit_days":
                switch (value) {
                    case 1:
                        return ONE_DAY;
                    case 2:
                        return TWO_DAYS;
                    case 3:
                        return THREE_DAYS;
                }
                break;
            case "reminder_unit_weeks":
                switch (value) {
                    case 1:
                        return ONE_WEEK;
                    case 2:
                        return TWO_WEEKS;
                }
                break;
            case "reminder_unit_months":
                switch (value) {
                    case 1:
                        return ONE_MONTH;
                    case 3:
                        return THREE_MONTHS;
                    case 6:
                        return SIX_MONTHS;
                }
                break;
        }
        return NONE;
    }


    public String getTitle(Context context) {
        return context.getString(mTitleStringResId);
    }

    /**
     * Subtracts the calendar period, so for ONE_MONTH it goes back one calendar month, not the 4
     * weeks held in getMillis. A null end date returns null.
     */
    public DateTime subtractFrom(DateTime endDate) {
        return endDate == null ? null : endDate.minus(mPeriod);
    }

    public long getMillis() {
        return mMillis;
    }

    /**
     * Joda's toStandardDuration rejects periods with months or years. Every constant with such a
     * period (NONE and the three month constants) overrides this method. Other constants convert
     * using standard lengths: 24-hour days and 7-day weeks.
     */
    protected long computeMillis() {
        return mPeriod.toPeriod().toStandardDuration().getMillis();
    }

    public BaseSingleFieldPeriod getPeriod() {
        return mPeriod;
    }

    /**
     * The countdown title is passed as the format argument of the alert string resource.
     */
    public String getAlertText(Context context, String title) {
        return context.getString(mAlertFormatResId, title);
    }

    public String getUserBirthdayText(Context context) {
        return context.getString(mUserBirthdayResId);
    }

    /**
     * Unknown millis fall back to NONE in fromMillis, so both NONE and unrecognised values reach
     * the warning and return null.
     */
    public static Pair<String, Integer> toSettingPair(long inMillis) {
        final ReminderTime reminderTime = fromMillis(inMillis);
        switch (reminderTime) {
            case NONE:
                break;
            case THIRTY_MINUTES:
                return Pair.create("reminder_unit_minutes", 30);
            case ONE_HOUR:
                return Pair.create("reminder_unit_hours", 1);
            case TWELVE_HOURS:
                return Pair.create("reminder_unit_hours", 12);
            case ONE_DAY:
                return Pair.create("reminder_unit_days", 1);
            case TWO_DAYS:
                return Pair.create("reminder_unit_days", 2);
            case THREE_DAYS:
                return Pair.create("reminder_unit_days", 3);
            case ONE_WEEK:
                return Pair.create("reminder_unit_weeks", 1);
            case TWO_WEEKS:
                return Pair.create("reminder_unit_weeks", 2);
            case ONE_MONTH:
                return Pair.create("reminder_unit_months", 1);
            case THREE_MONTHS:
                return Pair.create("reminder_unit_months", 3);
            case SIX_MONTHS:
                return Pair.create("reminder_unit_months", 6);
        }

        Timber.w("Unexpected reminder time millis: %d", inMillis);
        return null;
    }

    /**
     * The plusDays(1) adds a day of slack: a reminder qualifies while its trigger time is less
     * than a day in the past. Candidates of a week or longer that fail let the scan continue. The
     * first failing candidate shorter than a week returns NONE. Example: an end 4 days away fails
     * ONE_WEEK (its trigger was 2 days ago), then THREE_DAYS passes (its trigger is 1 day ahead,
     * plus the day of slack), so THREE_DAYS is returned.
     */
    public static ReminderTime fromDateInDays(DateTime endDate) {
        final DateTime today = DateTime.now();

        final ReminderTime[] values = values();

        // Longest reminder first; nothing shorter than a week is offered
        for (int i = values.length - 1; i >= 0; i--) {
            if(today.isBefore(endDate.minus(values[i].getPeriod()).plusDays(1))) {
                return values[i];
            } else if (values[i].getMillis() < ONE_WEEK.getMillis()) {
                return NONE;
            }
        }

        return NONE;
    }

    /**
     * Requires an exact millisecond match. Any other value gives NONE.
     */
    public static ReminderTime fromMillis(long millis) {
        for (ReminderTime t : values()) {
            if (t.getMillis() == millis) {
                return t;
            }
        }

        return NONE;
    }
}
