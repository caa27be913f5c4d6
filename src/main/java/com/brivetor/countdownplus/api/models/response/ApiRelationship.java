/*
 * Relationship entry holding its linked resources as a list of relationship data.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.List;

public class ApiRelationship {

    private List<ApiRelationshipData> data;

    public List<ApiRelationshipData> getData() {
        return data;
    }

    public void setData(List<ApiRelationshipData> data) {
        this.data = data;
    }
}
