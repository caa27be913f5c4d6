/*
 * Country resource carrying only its deserialized attributes, with no relationship accessors of
 * its own.
 */
package com.brivetor.countdownplus.api.models.response;

public class ApiCountry extends ApiResource {

    private ApiCountryAttributes attributes;

    public ApiCountryAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ApiCountryAttributes attributes) {
        this.attributes = attributes;
    }
}
