/*
 * Event data received from the API: when it happens and ends, how it repeats, where and in which
 * time zone, its display texts and translations, images, countdown settings and sharing counters,
 * on top of the shared sync fields. Every member is a plain field with a getter and setter, so
 * nothing is validated or derived here.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Map;

import org.joda.time.DateTime;

public class ApiEventAttributes extends ApiBaseSyncableAttributes {

    /**
     * Free-form JSON object whose keys are not checked here.
     */
    private Map<String, Object> countdownSettings;

    private DateTime date;

    /**
     * Second instant beside date; nothing here orders the two or requires ends to be present.
     */
    private DateTime ends;

    private String eventType;

    /**
     * Primitive booleans such as this and isPublic read as false when the response leaves them
     * out.
     */
    private boolean ignoreTime;

    private Map<String, Object> images;

    private boolean isPublic;

    private ApiLocation location;

    private String notes;

    /**
     * Count as sent by the server, read as 0 when absent.
     */
    private int numSubscribers;

    private String repeatUnit;

    /**
     * Paired with repeatUnit; as a primitive it reads 0 when the response omits it.
     */
    private int repeatValue;

    /**
     * Short identifier kept beside the id and uuid; no key here is built from it.
     */
    private String shortId;

    /**
     * source and sourceId are plain strings that are neither combined nor checked here.
     */
    private String source;

    private String sourceId;

    /**
     * Time zone as a raw map, not a DateTimeZone, so callers read its keys themselves.
     */
    private Map<String, Object> timezone;

    private String title;

    /**
     * Translated titles keyed by string; setTitleTranslations takes the map under the name
     * localisedTitles.
     */
    private Map<String, String> titleTranslations;

    private String url;

    public Map<String, Object> getCountdownSettings() {
        return countdownSettings;
    }

    public DateTime getDate() {
        return date;
    }

    public DateTime getEnds() {
        return ends;
    }

    public String getEventType() {
        return eventType;
    }

    public Map<String, Object> getImages() {
        return images;
    }

    public ApiLocation getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public int getNumSubscribers() {
        return numSubscribers;
    }

    public String getRepeatUnit() {
        return repeatUnit;
    }

    public int getRepeatValue() {
        return repeatValue;
    }

    public String getShortId() {
        return shortId;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Map<String, Object> getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitleTranslations() {
        return titleTranslations;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIgnoreTime() {
        return ignoreTime;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setCountdownSettings(Map<String, Object> countdownSettings) {
        this.countdownSettings = countdownSettings;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setEnds(DateTime ends) {
        this.ends = ends;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setIgnoreTime(boolean ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public void setImages(Map<String, Object> images) {
        this.images = images;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setLocation(ApiLocation location) {
        this.location = location;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumSubscribers(int numSubscribers) {
        this.numSubscribers = numSubscribers;
    }

    public void setRepeatUnit(String repeatUnit) {
        this.repeatUnit = repeatUnit;
    }

    public void setRepeatValue(int repeatValue) {
        this.repeatValue = repeatValue;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTimezone(Map<String, Object> timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTranslations(Map<String, String> localisedTitles) {
        this.titleTranslations = localisedTitles;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
