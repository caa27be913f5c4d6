// Stand-in for the Facebook SDK (com.facebook.GraphResponse).
package com.facebook;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;
    private final FacebookRequestError error;

    /**
     * This public two-argument constructor is the stub's own; the SDK builds its responses
     * internally.
     */
    public GraphResponse(@Nullable JSONObject graphObject, @Nullable FacebookRequestError error) {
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
}
