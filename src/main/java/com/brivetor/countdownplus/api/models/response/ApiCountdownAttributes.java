/*
 * Countdown settings from the API, carried as loosely typed maps for appearance, images and sound,
 * plus a list of count units and a reminder unit and value, on top of the shared sync fields.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.List;
import java.util.Map;

public class ApiCountdownAttributes extends ApiBaseSyncableAttributes {

    /**
     * Untyped JSON object, so callers must know its keys and cast the values themselves.
     */
    private Map<String, Object> appearance;

    /**
     * Stays null when the response omits it; there is no empty-list default.
     */
    private List<String> countUnits;

    private Map<String, Object> images;

    private String localImageKey;

    private String reminderUnit;

    /**
     * Primitive int, so an absent value reads as 0 rather than null.
     */
    private int reminderValue;

    private Map<String, Object> sound;

    public Map<String, Object> getAppearance() {
        return appearance;
    }

    public List<String> getCountUnits() {
        return countUnits;
    }

    public Map<String, Object> getImages() {
        return images;
    }

    public String getLocalImageKey() {
        return localImageKey;
    }

    public String getReminderUnit() {
        return reminderUnit;
    }

    public int getReminderValue() {
        return reminderValue;
    }

    public Map<String, Object> getSound() {
        return sound;
    }

    public void setAppearance(Map<String, Object> appearance) {
        this.appearance = appearance;
    }

    public void setCountUnits(List<String> countUnits) {
        this.countUnits = countUnits;
    }

    public void setImages(Map<String, Object> images) {
        this.images = images;
    }

    public void setLocalImageKey(String localImageKey) {
        this.localImageKey = localImageKey;
    }

    public void setReminderUnit(String reminderUnit) {
        this.reminderUnit = reminderUnit;
    }

    public void setReminderValue(int reminderValue) {
        this.reminderValue = reminderValue;
    }

    public void setSound(Map<String, Object> sound) {
        this.sound = sound;
    }
}
