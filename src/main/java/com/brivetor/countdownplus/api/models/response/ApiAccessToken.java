/*
 * Access-token resource that keeps its deserialized attributes and reads the "profile"
 * relationship through the inherited relationship helpers, either as an included-resource key or
 * as single relationship data.
 */
package com.brivetor.countdownplus.api.models.response;

public class ApiAccessToken extends ApiResource {

    private ApiAccessTokenAttributes attributes;

    public ApiAccessTokenAttributes getAttributes() {
        return attributes;
    }

    public String profileIncludedKey() {
        return relationshipIncludedKeyFor("profile");
    }

    public ApiRelationshipData profileRelationship() {
        return relationshipDataSingleFor("profile");
    }

    public void setAttributes(ApiAccessTokenAttributes attributes) {
        this.attributes = attributes;
    }
}
