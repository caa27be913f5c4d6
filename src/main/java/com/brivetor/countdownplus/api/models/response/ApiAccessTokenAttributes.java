/*
 * Plain holder for an access token, its refresh token and its expiry as read from a response, with
 * each getter returning the field as set and nothing checked or derived.
 */
package com.brivetor.countdownplus.api.models.response;

import org.joda.time.DateTime;

public class ApiAccessTokenAttributes {

    private String accessToken;

    /**
     * Absolute expiry instant, stored as given with no conversion.
     */
    private DateTime expiresAt;

    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public DateTime getExpiresAt() {
        return expiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresAt(DateTime expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
