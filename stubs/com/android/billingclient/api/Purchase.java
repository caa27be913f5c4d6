// Stand-in for the Google Play Billing library (com.android.billingclient.api.Purchase): reads the
// fields the app uses from the purchase JSON. Only a test makes purchases here.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final JSONObject json;

    public Purchase(@NonNull String jsonPurchaseInfo, @NonNull String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("token");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }
}
