/*
 * Wraps a list of purchase requests with an is_update flag. The base class requires the flag, and
 * the toMap override requires purchases.
 */
package com.brivetor.countdownplus.api.request;

import java.util.List;
import java.util.Map;

/**
 * The purchase sync request parameters
 */
public class PurchaseSyncRequest extends RequestParams {

    public PurchaseSyncRequest() {
        super(3, "is_update");
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        // Only presence matters here, so an empty purchases list passes, while setPurchases(null)
        // removes the key and makes this throw.
        if (!map.containsKey("purchases")) {
            throw new IllegalArgumentException("Missing required parameters: purchases");
        }
        return map;
    }

    public PurchaseSyncRequest setUpdate(boolean push) {
        putParam("is_update", push);
        return this;
    }

    public PurchaseSyncRequest setPurchases(List<PurchaseRequest> value) {
        putParam("purchases", value);
        return this;
    }
}
