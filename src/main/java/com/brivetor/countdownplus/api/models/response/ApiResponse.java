/*
 * Holds a response's primary data and its included entities. On each setIncluded call with a
 * non-empty list it builds an index by included key, and also by type plus legacy uuid where that
 * uuid differs from the id, so that getIncluded(key) can resolve references. The index is only
 * current after setIncluded has run.
 */
package com.brivetor.countdownplus.api.models.response;

import android.text.TextUtils;

import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiResponse {

    private List<ApiBaseEntity> data;
    private List<ApiBaseEntity> included;
    /**
     * Jackson skips this field; it starts as an empty map so getIncluded returns null instead of
     * failing before any included list is set.
     */
    @JsonIgnore
    private Map<String, ApiBaseEntity> includedMapping = Collections.emptyMap();

    public List<ApiBaseEntity> getData() {
        return data;
    }

    public List<ApiBaseEntity> getIncluded() {
        return included;
    }

    public Map<String, ApiBaseEntity> getIncludedMapping() {
        return includedMapping;
    }

    public void setData(List<ApiBaseEntity> data) {
        this.data = data;
    }

    public void setIncluded(List<ApiBaseEntity> included) {
        this.included = included;
        if (!CollectionUtils.isEmptyCollection(included)) {
            includedMapping = new HashMap<>(included.size());
            for (ApiBaseEntity entity : included) {
                // If two entities produce the same key, the later one replaces the earlier one.
                includedMapping.put(entity.includedKey(), entity);
                // also index by the legacy uuid when it differs from the id
                if (entity instanceof LegacyIdentifiable) {
                    String legacyId = ((LegacyIdentifiable) entity).getUuid();
                    if (!TextUtils.isEmpty(legacyId) && !entity.getId().equals(legacyId)) {
                        includedMapping.put(ApiBaseEntity.includedKeyFrom(entity.getType(), legacyId), entity);
                    }
                }
            }
        }
    }

    public ApiBaseEntity getIncluded(String key) {
        return includedMapping.get(key);
    }
}
