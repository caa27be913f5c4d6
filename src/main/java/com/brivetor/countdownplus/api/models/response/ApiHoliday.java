/*
 * Holiday resource that mirrors the uuid from its attributes, compares it with the id to report a
 * differing id, and exposes its "country" relationship.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Objects;

public class ApiHoliday extends ApiResource implements LegacyIdentifiable {

    private String uuid;

    private ApiHolidayAttributes attributes;

    public String countryIncludedKey() {
        return relationshipIncludedKeyFor("country");
    }

    public ApiRelationshipData countryRelationship() {
        return relationshipDataSingleFor("country");
    }

    public ApiHolidayAttributes getAttributes() {
        return attributes;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean hasLegacyId() {
        return !Objects.equals(getId(), uuid);
    }

    public void setAttributes(ApiHolidayAttributes attributes) {
        this.attributes = attributes;
        // Passing null clears attributes but keeps the last uuid, so hasLegacyId still compares
        // against it.
        if (attributes != null) {
            uuid = attributes.getUuid();
        }
    }
}
