/*
 * Event resource that copies the uuid from its attributes, reports when the id differs from it,
 * exposes the "user" relationship, and holds an owner user set by the caller.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Objects;

public class ApiEvent extends ApiResource implements LegacyIdentifiable {

    private String uuid;
    private ApiEventAttributes attributes;

    /**
     * Stays null until setIncludedOwner is called; userRelationship and userIncludedKey never read
     * it.
     */
    private ApiUser includedOwner;

    public ApiEventAttributes getAttributes() {
        return attributes;
    }

    public ApiUser getIncludedOwner() {
        return includedOwner;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean hasLegacyId() {
        return !Objects.equals(getId(), uuid);
    }

    public void setAttributes(ApiEventAttributes attributes) {
        this.attributes = attributes;
        // A null argument keeps the previous uuid.
        if (attributes != null) {
            uuid = attributes.getUuid();
        }
    }

    public void setIncludedOwner(ApiUser owner) {
        this.includedOwner = owner;
    }

    public String userIncludedKey() {
        return relationshipIncludedKeyFor("user");
    }

    public ApiRelationshipData userRelationship() {
        return relationshipDataSingleFor("user");
    }
}
