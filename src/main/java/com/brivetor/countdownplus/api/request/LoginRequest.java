/*
 * Carries login and password credentials. Both are required, so toMap throws while either is
 * missing or an empty string.
 */
package com.brivetor.countdownplus.api.request;

/**
 * The login request parameters
 */
public class LoginRequest extends RequestParams {

    public LoginRequest() {
        super(2, "login", "password");
    }

    public LoginRequest setLogin(String value) {
        putParam("login", value);
        return this;
    }

    public LoginRequest setPassword(String value) {
        putParam("password", value);
        return this;
    }
}
