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

    private final Callback callback;

    public GraphRequest(@Nullable AccessToken accessToken, @Nullable String graphPath,
                        @Nullable Bundle parameters, @Nullable HttpMethod httpMethod,
                        @Nullable Callback callback) {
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

    /**
     * The parameters are ignored, since no request is ever sent.
     */
    public final void setParameters(Bundle parameters) {
    }

    /**
     * The callback is answered synchronously on the caller's thread with an error response and no
     * JSON, while the SDK sends the request in the background and returns a task.
     */
    public final void executeAsync() {
        GraphResponse response = new GraphResponse(null,
                new FacebookRequestError(UNAVAILABLE, null, UNAVAILABLE, null));
        if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
