// Stand-in for the Facebook SDK (com.facebook.GraphResponse).
package com.facebook;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject graphObject;
    private final FacebookRequestError error;

    public GraphResponse(GraphRequest request, @Nullable JSONObject graphObject,
                         @Nullable FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    @Nullable
    public FacebookRequestError getError() {
        return error;
    }

    @Nullable
    public JSONObject getJSONObject() {
        return graphObject;
    }

    public GraphRequest getRequest() {
        return request;
    }

    @Nullable
    public String getRawResponse() {
        return graphObject == null ? null : graphObject.toString();
    }
}
