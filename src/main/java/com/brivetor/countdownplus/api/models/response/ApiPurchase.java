/*
 * Purchase resource holding only its attributes, with no relationships or uuid tracking of its
 * own.
 */
package com.brivetor.countdownplus.api.models.response;

public class ApiPurchase extends ApiResource {

    private ApiPurchaseAttributes attributes;

    public ApiPurchaseAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ApiPurchaseAttributes attributes) {
        this.attributes = attributes;
    }
}
