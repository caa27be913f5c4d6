/*
 * Profile attributes that extend the user attributes with a birth date and its visibility, an
 * email, a registration method and settings.
 */
package com.brivetor.countdownplus.api.models.response;

import org.joda.time.DateTime;

public class ApiProfileAttributes extends ApiUserAttributes {

    /**
     * Birth date held as a full DateTime as received, so any time of day it carries is kept.
     */
    private DateTime dob;

    /**
     * Visibility is a free string; no set of allowed values is enforced here.
     */
    private String dobVisibility;

    private String email;

    private String registrationMethod;

    private ApiSettings settings;

    public DateTime getDob() {
        return dob;
    }

    public String getDobVisibility() {
        return dobVisibility;
    }

    public String getEmail() {
        return email;
    }

    public String getRegistrationMethod() {
        return registrationMethod;
    }

    public ApiSettings getSettings() {
        return settings;
    }

    public void setDob(DateTime dob) {
        this.dob = dob;
    }

    public void setDobVisibility(String dobVisibility) {
        this.dobVisibility = dobVisibility;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegistrationMethod(String registrationMethod) {
        this.registrationMethod = registrationMethod;
    }

    public void setSettings(ApiSettings settings) {
        this.settings = settings;
    }
}
