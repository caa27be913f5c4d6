/*
 * Builds the sync payload for one countdown: how the event is identified, its reminder alarm, a
 * custom alarm sound, background image keys, and appearance with the selected widget theme.
 * fromEvent gets the reminder manager from the DataStore and the current uid from the
 * AccountManager, so both must be non-null. The event is referenced by id when it links to a
 * holiday, a user, or an event whose reminder has a different user key; otherwise it is embedded
 * in full as an EventRequest. No keys are required.
 */
package com.brivetor.countdownplus.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.brivetor.countdownplus.data.db.models.Alarm;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.lib.utils.CollectionUtils;

import app.account.auth.AccountManager;
import app.countdown.AlarmManager2;
import app.countdown.DataStore;

import com.annimon.stream.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The request parameters used for single reminder event operations
 */
public class ReminderEventRequest extends RequestParams {

    /**
     * Package-private; outside this package, instances come from the static factories.
     */
    ReminderEventRequest() {
        super(13);
    }

    public static ReminderEventRequest fromEvent(Countdown event, DataStore dataStore, AccountManager accountManager) {
        if (event == null) {
            return null;
        }

        ReminderEventRequest request = new ReminderEventRequest();
        request.setSyncId(event.getSubtitle());
        request.setUserUpdatedAt(event.getTime());
        // CountTimeValue converts the sort index into the API's list of count unit names.
        request.setCountUnits(CountTimeValue.toApiCountUnits(event.getSortIndex()));

        String userKey = accountManager.getUid();
        Event systemEvent;
        Birthday birthday;
        // The event is sent by id only when it has a linked reminder and Objects.equals is false for
        // that reminder's user key and the current uid.
        if ("event".equals(event.getType())
                && ((systemEvent = event.getEvent()) != null)
                && (birthday = systemEvent.getReminder()) != null
                && !Objects.equals(birthday.getUserKey(), userKey)) {

            request.setEventId(event.getLocationNameValue());
        } else if ("holiday".equals(event.getType())
                && event.getHoliday() != null) {

            // Each branch sends getLocationNameValue as the id. If the type matches but its linked
            // object is missing, control falls through to the full event, so a holiday with no
            // getHoliday() is embedded in full.
            request.setHolidayId(event.getLocationNameValue());
        } else if ("user".equals(event.getType())
                && event.getUserByPk() != null) {

            request.setUserId(event.getLocationNameValue());
        } else {
            // EventRequest.fromEvent does not return null here, because event was checked above.
            request.setEvent(EventRequest.fromEvent(event));
        }

        // Add alarm settings
        AlarmManager2 reminderManager = dataStore.getReminderManager();
        // Archived events skip the alarm lookup and send reminder_unit_auto with value 0.
        if (event.isArchived()) {
            request.setReminderUnit("reminder_unit_auto");
            request.setReminderValue(0);
        } else {
            Alarm alarm = reminderManager.findReminderAlarm(event);
            // No matching reminder alarm means reminder_unit_none with value 0.
            if (alarm == null) {
                request.setReminderUnit("reminder_unit_none");
                request.setReminderValue(0);
            } else {
                // The pair's first must be a String unit and its second an Integer, or the casts
                // below throw. An offset that toSettingPair cannot express yields null, which
                // falls back to auto.
                androidx.core.util.Pair reminderPair = ReminderTime.toSettingPair(alarm.getRelativeOffset());
                if (reminderPair == null) {
                    request.setReminderUnit("reminder_unit_auto");
                    request.setReminderValue(0);
                } else {
                    request.setReminderUnit((String) reminderPair.first);
                    request.setReminderValue((Integer) reminderPair.second);
                }
            }
        }

        // Check for a custom alarm sound
        Alarm alarm = reminderManager.getOrCreateAlarm(event);
        // The sound is read from the alarm returned by getOrCreateAlarm, which is called even when
        // no reminder alarm was found above.
        Uri uri = reminderManager.getSoundUri(alarm);
        // Only a sound that differs from the alarm's default is sent, as a one-entry map holding
        // its path. A default or missing sound removes alarm_sound.
        if (uri != null && !uri.equals(reminderManager.getDefaultSoundUri(alarm))) {
            Map<String, Object> alarmMap = new HashMap<>(1);
            alarmMap.put("path", uri.toString());
            request.setAlarmSound(alarmMap);
        } else {
            request.setAlarmSound(null);
        }

        // Set background details if present
        Background background = event.getBackground();
        if (background != null) {
            // The stored path wins, and getImageUrl is the fallback when the path is empty; if
            // that is null too, the key is left out.
            if (background.isCustomSource() || background.hasUriParts()) {
                String path = background.getPath();
                request.setExternalImageLink(TextUtils.isEmpty(path)
                        ? background.getImageUrl()
                        : path
                );
            }

            String fileName = background.getFileName();
            // An empty file name becomes null, so local_image_key is dropped rather than sent
            // empty.
            request.setLocalImageKey(TextUtils.isEmpty(fileName) ? null : fileName);
        }

        // Set the preferred widget and appearance settings
        WidgetType widgetType = WidgetType.fromId(event.getWidget().getObjectId());
        Map<String, Object> colors = CollectionUtils.toMutableMap((Map) event.getDataValue("appearance"));
        // Written after the stored appearance values, so it overrides any selected_theme already
        // present there.
        colors.put("selected_theme", widgetType.tag);
        request.setAppearance(colors);

        return request;
    }

    /**
     * Sends only event_id. A null id leaves the request empty, so toMap throws; the same holds for
     * forUserId.
     */
    public static ReminderEventRequest forEventId(String eventId) {
        ReminderEventRequest request = new ReminderEventRequest();
        request.setEventId(eventId);

        return request;
    }

    public static ReminderEventRequest forUserId(String userId) {
        ReminderEventRequest request = new ReminderEventRequest();
        request.setUserId(userId);

        return request;
    }

    public ReminderEventRequest setExternalImageLink(String value) {
        putParam("external_image_link", value);
        return this;
    }

    public ReminderEventRequest setHolidayId(String value) {
        putParam("holiday_id", value);
        return this;
    }

    public ReminderEventRequest setLocalImageKey(String value) {
        putParam("local_image_key", value);
        return this;
    }

    public ReminderEventRequest setReminderUnit(String value) {
        putParam("reminder_unit", value);
        return this;
    }

    public ReminderEventRequest setReminderValue(Integer value) {
        putParam("reminder_value", value);
        return this;
    }

    public ReminderEventRequest setSyncId(String value) {
        putParam("sync_id", value);
        return this;
    }

    public ReminderEventRequest setUserId(String value) {
        putParam("user_id", value);
        return this;
    }

    public ReminderEventRequest setUserUpdatedAt(DateTime value) {
        putParam("user_updated_at", value);
        return this;
    }

    public ReminderEventRequest setAlarmSound(Map<String, Object> value) {
        putParam("alarm_sound", value);
        return this;
    }

    public ReminderEventRequest setAppearance(Map<String, Object> value) {
        putParam("appearance", value);
        return this;
    }

    public ReminderEventRequest setCountUnits(List<String> countUnits) {
        putParam("count_units", countUnits);
        return this;
    }

    public ReminderEventRequest setEvent(EventRequest event) {
        putParam("event", event);
        return this;
    }

    public ReminderEventRequest setEventId(String value) {
        putParam("event_id", value);
        return this;
    }
}
