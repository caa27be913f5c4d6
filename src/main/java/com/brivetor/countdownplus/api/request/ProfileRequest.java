/*
 * Holds optional profile fields for an update, with chainable setters and no required keys. Any
 * subset can be sent as long as at least one field is set. Nested timezone and settings objects
 * are serialized into maps when toMap runs.
 */
package com.brivetor.countdownplus.api.request;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The profile update request parameters
 */
public class ProfileRequest extends RequestParams {

    /**
     * Birth dates are sent as text in month/day/year form, so 4 July 1990 becomes 07/04/1990.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MM/dd/yyyy");

    public ProfileRequest() {
        super(8);
    }

    /**
     * Converts a Joda zone through TimeZoneAttributes.fromZone and stores it under the same
     * timezone key that setTimezone writes.
     */
    public ProfileRequest setZone(DateTimeZone value) {
        setTimezone(TimeZoneAttributes.fromZone(value));
        return this;
    }

    public ProfileRequest setUserUpdatedAt(DateTime value) {
        putParam("user_updated_at", value);
        return this;
    }

    public ProfileRequest setDateOfBirth(DateTime value) {
        putParam("date_of_birth_format", value == null ? null : dateFormatter.print(value));
        return this;
    }

    public ProfileRequest setDobVisibility(String value) {
        putParam("dob_visibility", value);
        return this;
    }

    public ProfileRequest setFirstName(String value) {
        putParam("first_name", value);
        return this;
    }

    public ProfileRequest setGender(String value) {
        putParam("gender", value);
        return this;
    }

    public ProfileRequest setLastName(String value) {
        putParam("last_name", value);
        return this;
    }

    public ProfileRequest setSettings(SettingsRequest value) {
        putParam("settings", value);
        return this;
    }

    public ProfileRequest setTimezone(TimeZoneAttributes value) {
        putParam("timezone", value);
        return this;
    }
}
