/*
 * Builds request parameters for a time zone, either set one at a time through chainable setters or
 * filled from a Joda DateTimeZone at the current instant.
 */
package com.brivetor.countdownplus.api.request;

import org.joda.time.DateTimeZone;

public class TimeZoneAttributes extends RequestParams {

    public TimeZoneAttributes() {
        super(3, "name", "offset");
    }

    public static TimeZoneAttributes fromZone(DateTimeZone timeZone) {
        // A null zone gives null rather than an empty parameter set.
        if (timeZone == null) {
            return null;
        }
        TimeZoneAttributes attributes = new TimeZoneAttributes();
        attributes.withZone(timeZone);
        return attributes;
    }

    public TimeZoneAttributes withAbbreviation(String abbreviation) {
        putParam("abbreviation", abbreviation);
        return this;
    }

    public TimeZoneAttributes withName(String name) {
        putParam("name", name);
        return this;
    }

    public TimeZoneAttributes withOffset(int offset) {
        putParam("offset", offset);
        return this;
    }

    public TimeZoneAttributes withZone(DateTimeZone timeZone) {
        // A null zone still calls putParam for all three keys, each with a null value.
        if (timeZone == null) {
            putParam("name", null);
            putParam("abbreviation", null);
            putParam("offset", null);
        } else {
            // One timestamp serves both lookups, so the abbreviation and offset describe the same
            // instant across a daylight-saving change; e.g. an offset of 3,600,000 ms is sent as
            // 3600.
            long now = System.currentTimeMillis();
            putParam("name", timeZone.getID());
            putParam("abbreviation", timeZone.getShortName(now));
            // offset is sent in seconds
            putParam("offset", timeZone.getOffset(now) / 1000);
        }
        return this;
    }
}
