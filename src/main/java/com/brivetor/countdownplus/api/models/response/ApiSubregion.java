/*
 * Plain bean for a subregion: its id, a default name and a map of translated names, with no logic
 * beyond getters and setters.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Map;

public class ApiSubregion {

    private String name;
    /**
     * Translated names keyed by strings; null if never set.
     */
    private Map<String, String> nameTranslations;
    private String subregionId;

    public String getName() {
        return name;
    }

    public Map<String, String> getNameTranslations() {
        return nameTranslations;
    }

    public String getSubregionId() {
        return subregionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTranslations(Map<String, String> nameTranslations) {
        this.nameTranslations = nameTranslations;
    }

    public void setSubregionId(String subregionId) {
        this.subregionId = subregionId;
    }
}
