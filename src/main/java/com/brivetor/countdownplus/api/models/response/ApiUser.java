/*
 * A user resource whose uuid is copied from its attributes when they are set, and which reports a
 * legacy id whenever that uuid differs from the resource id, with two nulls counting as equal.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Objects;

public class ApiUser extends ApiResource implements LegacyIdentifiable {

    private ApiUserAttributes attributes;
    private String uuid;

    public ApiUserAttributes getAttributes() {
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

    public void setAttributes(ApiUserAttributes attributes) {
        this.attributes = attributes;
        // Null attributes leave the previous uuid in place.
        if (attributes != null) {
            uuid = attributes.getUuid();
        }
    }
}
