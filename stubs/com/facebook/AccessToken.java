// Stand-in for the Facebook SDK (com.facebook.AccessToken): there is no Facebook login here, so
// there is no current token unless a test sets one with setCurrentAccessToken.
package com.facebook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Date;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    public AccessToken(@NonNull String accessToken, @NonNull String applicationId, @NonNull String userId,
                       @Nullable Collection<String> permissions, @Nullable Date expirationTime,
                       @Nullable Date dataAccessExpirationTime) {
        // The application id and permissions are dropped and no argument is checked, while the SDK
        // stores them and rejects an empty token, application id or user id.
        this.token = accessToken;
        this.userId = userId;
        this.expires = expirationTime == null ? new Date(Long.MAX_VALUE) : expirationTime;
        this.dataAccessExpirationTime = dataAccessExpirationTime == null
                ? new Date(Long.MAX_VALUE) : dataAccessExpirationTime;
    }

    @Nullable
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(@Nullable AccessToken accessToken) {
        // This only sets a static field, while the SDK's setter also caches the token and notifies
        // listeners of the change.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public boolean isDataAccessExpired() {
        return new Date().after(dataAccessExpirationTime);
    }
}
