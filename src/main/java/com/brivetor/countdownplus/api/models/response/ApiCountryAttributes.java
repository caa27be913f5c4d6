/*
 * Country name with its translations and subregions, deserialized alongside the shared sync
 * fields.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.List;
import java.util.Map;

public class ApiCountryAttributes extends ApiBaseSyncableAttributes {

    private String name;

    /**
     * Map from a key string to a translated name; the setter takes it under the name
     * localisedNames.
     */
    private Map<String, String> nameTranslations;

    /**
     * Full subregion objects, unlike holiday attributes, which hold subregions as plain strings.
     */
    private List<ApiSubregion> subregions;

    public String getName() {
        return name;
    }

    public Map<String, String> getNameTranslations() {
        return nameTranslations;
    }

    public List<ApiSubregion> getSubregions() {
        return subregions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameTranslations(Map<String, String> localisedNames) {
        this.nameTranslations = localisedNames;
    }

    public void setSubregions(List<ApiSubregion> subregions) {
        this.subregions = subregions;
    }
}
