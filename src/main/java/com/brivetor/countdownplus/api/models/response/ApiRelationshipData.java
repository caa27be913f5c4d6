package com.brivetor.countdownplus.api.models.response;

/**
 * A JSON:API resource identifier inside a relationship: the "type" and "id" of the related
 * resource. Its included key matches {@link ApiBaseEntity#includedKey()} of that resource.
 */
public class ApiRelationshipData {

    private String id;

    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String includedKey() {
        return ApiBaseEntity.includedKeyFrom(type, id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
