/*
 * App token whose creation time and lifetime arrive in seconds and are stored in milliseconds,
 * then combined lazily into an expiry instant that Jackson skips when reading or writing.
 */
package com.brivetor.countdownplus.api.models.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.joda.time.DateTime;

public class ApiAppToken {

    private String accessToken;

    private long createdAt;

    @JsonIgnore
    private DateTime expiresAt;

    private long expiresIn;

    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public DateTime getExpiresAt() {
        // Built on first call from the millisecond fields and then cached, e.g. createdAt 1000 s
        // and expiresIn 3600 s give new DateTime(4,600,000) in epoch milliseconds.
        if (expiresAt == null) {
            expiresAt = new DateTime(createdAt + expiresIn);
        }
        return expiresAt;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    // seconds are stored as milliseconds
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt * 1000L;
        // Clears the cached expiry so the next getExpiresAt rebuilds it from the new value.
        this.expiresAt = null;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn * 1000L;
        this.expiresAt = null;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
