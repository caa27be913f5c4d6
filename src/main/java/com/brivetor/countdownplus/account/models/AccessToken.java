/*
 * Holds an access token with its refresh token, expiry, refresh date, owning user uid and
 * authenticated flag. Two factories build it from API responses, and the no-arg constructor with
 * setters lets it be filled field by field. Equality and hashing cover all six fields. isValid
 * derives usability from the token text and expiry, and @JsonIgnore keeps it out of Jackson
 * output.
 */
package com.brivetor.countdownplus.account.models;

import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiAccessToken;
import com.brivetor.countdownplus.api.models.response.ApiAccessTokenAttributes;
import com.brivetor.countdownplus.api.models.response.ApiAppToken;
import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lib.optional.ObjectUtils;

import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTime;

public class AccessToken {
    private String tokenString;
    private String refreshTokenString;
    private DateTime expirationDate;
    private DateTime refreshDate;
    private String userUid;
    private boolean authenticated;

    /**
     * Leaves every field null or false until the setters fill them.
     */
    public AccessToken() {
    }

    private AccessToken(String token,
                        String tokenRenew,
                        DateTime expirationDate,
                        DateTime refreshDate,
                        String userUid,
                        boolean authenticated) {
        this.tokenString = token;
        this.refreshTokenString = tokenRenew;
        this.expirationDate = expirationDate;
        this.refreshDate = refreshDate;
        this.userUid = userUid;
        this.authenticated = authenticated;
    }

    /**
     * Returns null for a null response, but getAttributes() must not return null. The refresh date
     * always starts null. A missing profile gives a null uid and an unauthenticated token. A
     * present profile must have attributes, and the token is authenticated only when the profile
     * is not anonymous.
     */
    public static AccessToken from(ApiAccessToken apiAccessToken, ApiProfile profile) {
        if (apiAccessToken == null)
            return null;

        ApiAccessTokenAttributes attributes = apiAccessToken.getAttributes();
        return new AccessToken(attributes.getAccessToken(), attributes.getRefreshToken(), attributes.getExpiresAt(),
                null, profile != null ? profile.getUuid() : null, profile != null && !profile.getAttributes().isAnonymous());
    }

    /**
     * App tokens carry no refresh token and no user, yet are always marked authenticated.
     */
    public static AccessToken from(ApiAppToken apiAccessToken) {
        if (apiAccessToken == null)
            return null;

        return new AccessToken(apiAccessToken.getAccessToken(), null,
                apiAccessToken.getExpiresAt(), null, null, true);
    }

    /**
     * Compares all six fields with null-tolerant equality, so two default-constructed tokens are
     * equal. A null argument fails the instanceof check and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccessToken))
            return false;

        AccessToken compareToken = (AccessToken) o;
        return this.authenticated == compareToken.authenticated
                && ObjectUtils.equal(this.userUid, compareToken.userUid)
                && ObjectUtils.equal(this.tokenString, compareToken.tokenString)
                && ObjectUtils.equal(this.expirationDate, compareToken.expirationDate)
                && ObjectUtils.equal(this.refreshTokenString, compareToken.refreshTokenString)
                && ObjectUtils.equal(this.refreshDate, compareToken.refreshDate);
    }

    /**
     * Hashes exactly the fields equals compares, so equal tokens always share a hash. The boolean
     * is boxed into the array.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{authenticated, userUid, tokenString, expirationDate,
                refreshTokenString, refreshDate});
    }

    public DateTime getExpirationDate() {
        return expirationDate;
    }

    public DateTime getRefreshDate() {
        return refreshDate;
    }

    public String getRefreshTokenString() {
        return refreshTokenString;
    }

    public String getTokenString() {
        return tokenString;
    }

    public String getUserUid() {
        return userUid;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Needs non-empty token text, and then either no expiry, which never lapses, or an expiry
     * still in the future. An expiry exactly at the current instant counts as invalid.
     */
    @JsonIgnore
    public boolean isValid() {
        return !TextUtils.isEmpty(this.tokenString) && (this.expirationDate == null || expirationDate.isAfterNow());
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setExpirationDate(DateTime expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setRefreshDate(DateTime refreshDate) {
        this.refreshDate = refreshDate;
    }

    public void setRefreshTokenString(String refreshTokenString) {
        this.refreshTokenString = refreshTokenString;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }

    public void setUserUid(String uid) {
        this.userUid = uid;
    }

    @Override
    public String toString() {
        // A null expiry prints "never", giving "<token>, expires never". Locale.US keeps
        // formatting independent of device locale.
        return String.format(Locale.US, "%s, expires %s", tokenString, expirationDate == null ? "never" : expirationDate.toString());
    }
}
