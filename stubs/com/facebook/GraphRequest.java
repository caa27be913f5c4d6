// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the Graph API cannot be reached from
// this build. Executing a request answers its callback at once with a response carrying a
// FacebookRequestError.
package com.facebook;

import android.os.Bundle;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    static final String UNAVAILABLE = "Facebook is not available in this build";

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;

    public GraphRequest(@Nullable AccessToken accessToken, @Nullable String graphPath,
                        @Nullable Bundle parameters, @Nullable HttpMethod httpMethod,
                        @Nullable Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(@Nullable AccessToken accessToken,
                                            @Nullable final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final String getGraphPath() {
        return graphPath;
    }

    public final HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public final AccessToken getAccessToken() {
        return accessToken;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final GraphResponse executeAndWait() {
        return new GraphResponse(this, null,
                new FacebookRequestError(FacebookRequestError.INVALID_ERROR_CODE, "NotAvailable",
                        UNAVAILABLE, null, UNAVAILABLE, null));
    }

    public final void executeAsync() {
        GraphResponse response = executeAndWait();
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
