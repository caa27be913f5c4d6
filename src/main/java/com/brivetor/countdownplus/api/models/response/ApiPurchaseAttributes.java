/*
 * Purchase record as received, with platform, product and transaction identifiers and the purchase
 * time. It does not extend the shared sync attributes, so it has no uuid, deletion or update
 * times.
 */
package com.brivetor.countdownplus.api.models.response;

import org.joda.time.DateTime;

public class ApiPurchaseAttributes {

    private String platform;

    private String productId;

    private DateTime purchasedAt;

    /**
     * Stored as sent; nothing here checks it for uniqueness.
     */
    private String transactionId;

    public String getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    public DateTime getPurchasedAt() {
        return purchasedAt;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchasedAt(DateTime purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
