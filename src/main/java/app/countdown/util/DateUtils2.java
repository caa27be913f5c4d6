/*
 * Null-tolerant Joda date helpers for picking the later of two values, flooring to the minute,
 * moving dates between zones and finding a date's next yearly occurrence. Most return null for a
 * null date. toZone keeps the wall-clock fields and moves the instant, while convertZone keeps the
 * instant. nextAnnualDate delegates to nextDateFor, which AlarmScheduler uses for birthday
 * reminders.
 */
package app.countdown.util;

import android.text.TextUtils;

import com.brivetor.countdownplus.timezone.DefaultTimeZone;

import timber.log.Timber;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.joda.time.ReadableInstant;

public class DateUtils2 {

    public static DateTime minDate() {
        return new DateTime(minTimestamp());
    }

    public static long minTimestamp() {
        return -2208902400000L;
    }

    /**
     * Null if either is null; when both are equal, d1 is returned.
     */
    public static DateTime laterDate(DateTime d1, DateTime d2) {
        if (d2 == null || d1 == null) {
            return null;
        }

        return d2.isAfter(d1) ? d2 : d1;
    }

    public static DateTime roundToMinute(DateTime date) {
        if (date == null) {
            return null;
        }

        try {
            // Floors the time, so 10:42:37.512 becomes 10:42:00.000; on failure the catch returns
            // the input unchanged.
            return date.minuteOfDay().roundFloorCopy();
        }
        catch (Exception e) {
            Timber.wtf(e, "Cannot round date to nearest minute. Returning date. Date may be at max time");
            return date;
        }
    }

    public static DateTime toZone(DateTime date, DateTimeZone zone) {
        if (date == null) {
            return null;
        }

        if (zone == null) {
            zone = DateTimeZone.getDefault();
        }

        if (zone.equals(date.getZone())) {
            return date;
        }

        // Fields kept: 10:00 in UTC becomes 10:00 in the new zone, a different instant, whereas
        // convertZone keeps the instant and changes the fields.
        MutableDateTime mutableDateTime = new MutableDateTime(date);
        mutableDateTime.setZoneRetainFields(zone);

        return mutableDateTime.toDateTime();
    }

    public static DateTime toDefaultZone(DateTime date) {
        return toZone(date, null);
    }

    public static DateTime toZoneId(DateTime date, String zoneId) {
        // A null or empty id returns date unchanged; an unknown id makes DateTimeZone.forID throw
        // IllegalArgumentException.
        if (TextUtils.isEmpty(zoneId)) {
            return date;
        }

        return convertZone(date, DateTimeZone.forID(zoneId));
    }

    public static DateTime toAppTimeZone(DateTime date) {
        return convertZone(date, DefaultTimeZone.INSTANCE.getDateTimeZone());
    }

    public static DateTime convertZone(DateTime date, DateTimeZone toZone) {
        if (date == null) {
            return null;
        }

        DateTimeZone fromZone = date.getZone();

        // A null target keeps the date, unlike toZone, which falls back to the default zone.
        if (toZone == null) {
            return date;
        }

        if (!toZone.equals(fromZone)) {
            date = date.withZone(toZone);
        }

        return date;
    }

    public static DateTime toUpcomingYear(DateTime date) {
        DateTime now = DateTime.now();

        if (date == null || date.isAfter(now)) {
            return date;
        }

        // Time of day is kept. On 10 June, a past 3 March becomes 3 March this year, still before
        // now, so next year; a past 20 August stays in this year.
        MutableDateTime mdt = new MutableDateTime(date);

        mdt.setYear(now.getYear());

        if (mdt.isBefore(now)) {
            mdt.setYear(now.getYear() + 1);
        }

        return mdt.toDateTime();
    }

    public static DateTime nextAnnualDate(DateTime date) {
        if (date == null) {
            return null;
        }

        int month = date.getMonthOfYear();
        int day = date.getDayOfMonth();

        return nextDateFor(month, day);
    }

    /**
     * Time is reset to midnight, so a match on today is already before now and rolls to next year.
     * A day past the month's end, such as 29 February in other years, becomes its last day.
     */
    public static DateTime nextDateFor(int month, int day) {
        MutableDateTime date = MutableDateTime.now();
        date.setMonthOfYear(month);
        date.setDayOfMonth(Math.min(day, date.dayOfMonth().getMaximumValue()));
        date.setHourOfDay(0);
        date.setMinuteOfHour(0);
        date.setSecondOfMinute(0);
        date.setMillisOfSecond(0);

        if (date.isBeforeNow()) {
            int year = date.getYear();
            date.setYear(year + 1);
            date.setDayOfMonth(Math.min(day, date.dayOfMonth().getMaximumValue()));
        }

        return date.toDateTime();
    }

    public static ReadableInstant laterInstant(ReadableInstant i1, ReadableInstant i2) {
        if (i1 == null || i2 == null) {
            return null;
        }

        return i1.isBefore(i2) ? i2 : i1;
    }
}
