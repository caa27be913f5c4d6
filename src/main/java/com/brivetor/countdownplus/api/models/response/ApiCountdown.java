/*
 * Countdown resource that keeps its uuid in step with its attributes and exposes its
 * "countdownable" and "user" relationships as included keys or single relationship data.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Objects;

public class ApiCountdown extends ApiResource implements LegacyIdentifiable {

    private String uuid;

    private ApiCountdownAttributes attributes;

    public String countdownableIncludedKey() {
        return relationshipIncludedKeyFor("countdownable");
    }

    public ApiRelationshipData countdownableRelationship() {
        return relationshipDataSingleFor("countdownable");
    }

    public ApiCountdownAttributes getAttributes() {
        return attributes;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean hasLegacyId() {
        // Id "17" with uuid "abc-1" gives true and equal values give false; a null uuid counts as
        // differing unless the id is null too.
        return !Objects.equals(getId(), uuid);
    }

    public void setAttributes(ApiCountdownAttributes attributes) {
        this.attributes = attributes;
        // A null argument clears attributes but keeps the earlier uuid.
        if (attributes != null) {
            uuid = attributes.getUuid();
        }
    }

    public String userIncludedKey() {
        return relationshipIncludedKeyFor("user");
    }

    public ApiRelationshipData userRelationship() {
        return relationshipDataSingleFor("user");
    }
}
