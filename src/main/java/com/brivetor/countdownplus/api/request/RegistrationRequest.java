/*
 * Collects the fields for creating an account. All five keys are required, and toMap throws while
 * any of them is missing or an empty string.
 */
package com.brivetor.countdownplus.api.request;

/**
 * The account registration request parameters
 */
public class RegistrationRequest extends RequestParams {

    public RegistrationRequest() {
        super(8, "first_name", "last_name", "email", "password", "password_confirmation");
    }

    public RegistrationRequest setEmail(String value) {
        putParam("email", value);
        return this;
    }

    public RegistrationRequest setFirstName(String value) {
        putParam("first_name", value);
        return this;
    }

    public RegistrationRequest setLastName(String value) {
        putParam("last_name", value);
        return this;
    }

    public RegistrationRequest setPassword(String value) {
        // Writes the same value to both password keys, so the confirmation always matches.
        putParam("password", value);
        putParam("password_confirmation", value);
        return this;
    }
}
