/*
 * Mutable search key for holidays: an optional country and a year. The no-argument constructor
 * leaves the country empty and uses the current year.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import java.util.Locale;

import org.joda.time.DateTime;

import com.annimon.stream.Optional;

public class HolidaySearchParams {
    private Optional<String> country;
    private int year;

    public HolidaySearchParams() {
        this(null, DateTime.now().getYear());
    }

    public HolidaySearchParams(String country, int year) {
        setCountry(country);
        this.year = year;
    }

    public Optional<String> getCountry() {
        return country;
    }

    public int getYear() {
        return year;
    }

    public void setCountry(String country) {
        // A null country becomes an empty Optional; any other value is lowercased with Locale.US,
        // so the stored key does not depend on case or the device's locale.
        this.country = Optional.ofNullable(country == null ? null : country
                .toLowerCase(Locale.US));
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Holiday country: %s; year: %d", country, year);
    }
}
