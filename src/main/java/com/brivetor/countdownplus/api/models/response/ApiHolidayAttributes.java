/*
 * Holiday data from the API: a canonical id, a civil date, a year range, a name with translations,
 * subregion and tag lists and a subscriber count, on top of the shared sync fields. All of it is
 * held as plain fields with no checks.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.List;
import java.util.Map;

public class ApiHolidayAttributes extends ApiBaseSyncableAttributes {

    private String canonicalId;

    private ApiCivilDate civilDate;

    /**
     * Locale string kept as sent; it does not select an entry from nameTranslations here.
     */
    private String defaultLocale;

    /**
     * startYear and endYear are primitive ints, so an absent year reads as 0, and nothing here
     * checks that start comes before end.
     */
    private int endYear;

    private String name;

    private Map<String, String> nameTranslations;

    /**
     * Server-supplied count, read as 0 when absent.
     */
    private int numSubscribers;

    private String shortId;

    private int startYear;

    /**
     * Plain strings here, unlike the ApiSubregion objects in country attributes.
     */
    private List<String> subregions;

    /**
     * Stays null when the response omits tags; there is no empty default.
     */
    private List<String>  tags;

    public String getCanonicalId() {
        return canonicalId;
    }

    public ApiCivilDate getCivilDate() {
        return civilDate;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    public int getEndYear() {
        return endYear;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getNameTranslations() {
        return nameTranslations;
    }

    public int getNumSubscribers() {
        return numSubscribers;
    }

    public String getShortId() {
        return shortId;
    }

    public int getStartYear() {
        return startYear;
    }

    public List<String> getSubregions() {
        return subregions;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setCanonicalId(String canonicalId) {
        this.canonicalId = canonicalId;
    }

    public void setCivilDate(ApiCivilDate civilDate) {
        this.civilDate = civilDate;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTranslations(Map<String, String> nameTranslations) {
        this.nameTranslations = nameTranslations;
    }

    public void setNumSubscribers(int numSubscribers) {
        this.numSubscribers = numSubscribers;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setSubregions(List<String> subregions) {
        this.subregions = subregions;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
