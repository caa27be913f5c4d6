/*
 * Sends a required, non-empty token, with an optional auth_hash map that toMap serializes
 * recursively.
 */
package com.brivetor.countdownplus.api.request;

import java.util.Map;

/**
 * The token request parameters
 */
public class TokenRequest extends RequestParams {

    public TokenRequest() {
        super(2, "token");
    }

    public TokenRequest setAuthHash(Map<String, Object> value) {
        putParam("auth_hash", value);
        return this;
    }

    public TokenRequest setToken(String value) {
        putParam("token", value);
        return this;
    }
}
