/*
 * Snapshots seven user preference values into a settings payload, which ProfileRequest can nest
 * under its settings key.
 */
package com.brivetor.countdownplus.api.request;

import app.prefs.adapters.AppPreferences;

/**
 * The user settings request parameters
 */
public class SettingsRequest extends RequestParams {

    SettingsRequest() {
        super(6);
    }

    /**
     * appPreferences must be non-null. Each preference is read once via get(), and a null value
     * leaves that key out.
     */
    public static SettingsRequest fromSettings(AppPreferences appPreferences) {
        SettingsRequest request = new SettingsRequest();
        request.putParam("daily_count_notification", appPreferences.getDailyCountNotification().get());
        request.putParam("auto_sync", appPreferences.getAutoSync().get());
        request.putParam("alert_offset", appPreferences.getAlertTimeOffset().get());
        request.putParam("holiday_notifications", appPreferences.getHolidayNotifications().get());
        request.putParam("birthday_notifications", appPreferences.getBirthdayNotifications().get());
        request.putParam("activity_notifications", appPreferences.getActivityNotifications().get());
        // Values are captured when this is called, so later preference changes need a new request.
        request.putParam("display_profile_header", appPreferences.getDisplayProfileHeader().get());

        return request;
    }
}
