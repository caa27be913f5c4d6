/*
 * Turns a stored Countdown into the parameters the API expects for creating or updating an event,
 * through fromEvent and chainable setters. Each setter writes one key, and since putParam removes
 * keys given null, passing null clears that key instead of sending it. No keys are required.
 * fromEvent always sets repeat_unit, so its result never fails the empty-body check in toMap.
 */
package com.brivetor.countdownplus.api.request;

import android.text.TextUtils;

import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;

import org.joda.time.DateTime;

/**
 * The request parameters for creating or updating an event
 */
public class EventRequest extends RequestParams {

    /**
     * Package-private, so instances come from fromEvent or from other request classes in this
     * package, such as ReminderEventRequest.
     */
    EventRequest() {
        super(16);
    }

    public static EventRequest fromEvent(Countdown event) {
        if (event == null) {
            return null;
        }

        EventRequest eventRequest = new EventRequest();
        eventRequest.setTitle(event.getTitle());
        eventRequest.setSyncId(event.getSubtitle());
        eventRequest.setUserUpdatedAt(event.getTime());
        eventRequest.setDate(event.getStartDate());
        eventRequest.setEnds(event.getEndDate());
        eventRequest.setPublic(event.isRecurring());
        eventRequest.setSource(event.getHeadline());
        eventRequest.setSourceId(event.getCaption());
        eventRequest.setNotes(event.getDetail());
        eventRequest.setUrl(event.getReminder());
        // fromDatabaseModel returns null for a missing location, which leaves the location key
        // out.
        eventRequest.setLocation(LocationRequest2.fromDatabaseModel(event.getLocation()));

        RecurrenceRule recurrenceRule = event.getRecurrenceRule();
        // Without a rule the event is sent as no_repeat and any repeat_value is removed.
        if (recurrenceRule == null) {
            eventRequest.setRepeatUnit("no_repeat");
            eventRequest.setRepeatValue(null);
        } else {
            String unit;
            // Frequency codes 0 to 3 map to daily, weekly, monthly and yearly. Any other code
            // yields no_repeat while the interval is still sent. Frequency 2 with interval 3 sends
            // monthly and 3.
            switch (recurrenceRule.getFrequency()) {
                case 0:
                    unit = "daily";
                    break;
                case 1:
                    unit = "weekly";
                    break;
                case 2:
                    unit = "monthly";
                    break;
                case 3:
                    unit = "yearly";
                    break;
                default:
                    unit = "no_repeat";
                    break;
            }
            eventRequest.setRepeatUnit(unit);
            eventRequest.setRepeatValue(recurrenceRule.getInterval());
        }

        Background background = event.getBackground();
        // Only a custom-source background is sent, as its path; any other background, or none,
        // clears external_image_link.
        if (background == null || !background.isCustomSource()) {
            eventRequest.setExternalImageLink(null);
        } else {
            eventRequest.setExternalImageLink(background.getPath());
        }

        // Include timezone data
        String timezoneName = event.getTimeZone();
        Long timezoneOffset = event.getCreatedAt();
        // A timezone is sent only when the name is non-empty and the offset is present; otherwise
        // the key is removed.
        if (TextUtils.isEmpty(timezoneName) || timezoneOffset == null) {
            eventRequest.setTimezone(null);
        } else {
            TimeZoneAttributes timezone = new TimeZoneAttributes();
            timezone.withName(timezoneName);
            // The Long offset is narrowed with intValue, so only values within int range pass
            // through unchanged.
            timezone.withOffset(timezoneOffset.intValue());
            timezone.withAbbreviation(event.getSummary());

            eventRequest.setTimezone(timezone);
        }
        return eventRequest;
    }


    public EventRequest setRepeatValue(Integer value) {
        putParam("repeat_value", value);
        return this;
    }

    public EventRequest setSource(String value) {
        putParam("source", value);
        return this;
    }

    public EventRequest setSourceId(String value) {
        putParam("source_id", value);
        return this;
    }

    public EventRequest setSyncId(String value) {
        putParam("sync_id", value);
        return this;
    }

    public EventRequest setTimezone(TimeZoneAttributes value) {
        putParam("timezone", value);
        return this;
    }

    public EventRequest setTitle(String value) {
        putParam("title", value);
        return this;
    }

    public EventRequest setUrl(String value) {
        putParam("url", value);
        return this;
    }

    public EventRequest setUserUpdatedAt(DateTime value) {
        putParam("user_updated_at", value);
        return this;
    }

    public EventRequest setDate(DateTime value) {
        putParam("date", value);
        return this;
    }

    public EventRequest setEnds(DateTime value) {
        putParam("ends", value);
        return this;
    }

    public EventRequest setExternalImageLink(String value) {
        putParam("external_image_link", value);
        return this;
    }

    public EventRequest setPublic(Boolean value) {
        putParam("is_public", value);
        return this;
    }

    public EventRequest setLocation(LocationRequest2 value) {
        putParam("location", value);
        return this;
    }

    public EventRequest setNotes(String value) {
        putParam("notes", value);
        return this;
    }

    public EventRequest setRepeatUnit(String unit) {
        putParam("repeat_unit", unit);
        return this;
    }
}
