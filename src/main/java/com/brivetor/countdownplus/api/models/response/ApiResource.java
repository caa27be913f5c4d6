/*
 * Extends the base entity with a map of named relationships and gives subclasses helpers that walk
 * from a relationship name to its data list, then to the first data item, then to that item's
 * included key. Each step returns null, or an empty string for the key, as soon as a link is
 * missing.
 */
package com.brivetor.countdownplus.api.models.response;

import com.brivetor.lib.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

public class ApiResource extends ApiBaseEntity {

    private Map<String, ApiRelationship> relationships;

    public Map<String, ApiRelationship> getRelationships() {
        return relationships;
    }

    /**
     * Returns null when isEmptyMap reports the map empty or when no relationship is stored under
     * mapKey; otherwise returns whatever list the relationship carries.
     */
    protected List<ApiRelationshipData> relationshipDataListFor(String mapKey) {
        if (CollectionUtils.isEmptyMap(relationships)) {
            return null;
        }
        ApiRelationship relationship = relationships.get(mapKey);
        if (relationship == null) {
            return null;
        }
        return relationship.getData();
    }

    protected ApiRelationshipData relationshipDataSingleFor(String mapKey) {
        List<ApiRelationshipData> data = relationshipDataListFor(mapKey);
        return CollectionUtils.isEmptyCollection(data) ? null : data.get(0);
    }

    protected String relationshipIncludedKeyFor(String mapKey) {
        ApiRelationshipData data = relationshipDataSingleFor(mapKey);
        return data == null ? "" : data.includedKey();
    }

    public void setRelationships(Map<String, ApiRelationship> relationships) {
        this.relationships = relationships;
    }
}
