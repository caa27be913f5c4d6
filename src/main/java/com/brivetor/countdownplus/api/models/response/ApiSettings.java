/*
 * Plain bean for a user's settings: an integer alert offset and eight boolean flags, each with a
 * getter and a setter and no logic between them.
 */
package com.brivetor.countdownplus.api.models.response;

public class ApiSettings {

    /**
     * Stays 0 when never set; the code puts no range or unit on it.
     */
    private int alertOffset;
    /**
     * Every flag defaults to false until its setter runs, so a missing value reads the same as an
     * explicit false.
     */
    private boolean activityNotifications;
    private boolean appIconCountdown;
    private boolean autoSync;
    private boolean birthdayNotifications;
    private boolean dailyCountNotification;
    private boolean displayProfileHeader;
    private boolean holidayNotifications;
    private boolean roundUpCount;

    public int getAlertOffset() {
        return alertOffset;
    }

    /**
     * Boolean getters use the is prefix, so a binder that derives names from accessors reads this
     * property as activityNotifications; renaming a getter or setter changes that name.
     */
    public boolean isActivityNotifications() {
        return activityNotifications;
    }

    public boolean isAppIconCountdown() {
        return appIconCountdown;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean isBirthdayNotifications() {
        return birthdayNotifications;
    }

    public boolean isDailyCountNotification() {
        return dailyCountNotification;
    }

    public boolean isDisplayProfileHeader() {
        return displayProfileHeader;
    }

    public boolean isHolidayNotifications() {
        return holidayNotifications;
    }

    public boolean isRoundUpCount() {
        return roundUpCount;
    }

    public void setActivityNotifications(boolean activityNotifications) {
        this.activityNotifications = activityNotifications;
    }

    /**
     * Accepts any int, including negatives; nothing here checks it.
     */
    public void setAlertOffset(int alertOffset) {
        this.alertOffset = alertOffset;
    }

    public void setAppIconCountdown(boolean appIconCountdown) {
        this.appIconCountdown = appIconCountdown;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public void setBirthdayNotifications(boolean birthdayNotifications) {
        this.birthdayNotifications = birthdayNotifications;
    }

    public void setDailyCountNotification(boolean dailyCountNotification) {
        this.dailyCountNotification = dailyCountNotification;
    }

    public void setDisplayProfileHeader(boolean displayProfileHeader) {
        this.displayProfileHeader = displayProfileHeader;
    }

    public void setHolidayNotifications(boolean holidayNotifications) {
        this.holidayNotifications = holidayNotifications;
    }

    public void setRoundUpCount(boolean roundUpCount) {
        this.roundUpCount = roundUpCount;
    }
}
