/*
 * Converts Play Billing purchases, or stored maps, into purchase parameters keyed by transaction
 * id, product id and purchase token; all three are required. equals and hashCode use the same
 * three values and ignore purchased_at, so requests can be compared or deduplicated in hashed
 * sets.
 */
package com.brivetor.countdownplus.api.request;

import com.android.billingclient.api.Purchase;
import com.brivetor.lib.utils.CollectionUtils;

import com.annimon.stream.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class PurchaseRequest extends RequestParams {

    /**
     * Private, so every instance comes from fromPurchase or fromMap.
     */
    private PurchaseRequest() {
        super(4, "transaction_id", "product_id", "purchase_token");
    }

    /**
     * Returns null when the purchase or its getOrderId() is null, which becomes the transaction id.
     */
    public static PurchaseRequest fromPurchase(Purchase purchase) {
        if (purchase == null || purchase.getOrderId() == null) {
            return null;
        }

        PurchaseRequest request = new PurchaseRequest();
        request.setTransactionId(purchase.getOrderId());
        request.setProductId(purchase.getSku());
        request.setPurchaseToken(purchase.getPurchaseToken());
        // getPurchaseTime is in epoch milliseconds and becomes a DateTime in the default zone.
        request.setPurchasedAt(new DateTime(purchase.getPurchaseTime()));
        return request;
    }

    public static List<PurchaseRequest> fromPurchases(List<Purchase> purchases) {
        // A null or empty list yields an empty immutable list. Otherwise, purchases that
        // fromPurchase rejects are skipped, so the result can be shorter than the input.
        if (CollectionUtils.isEmpty(purchases)) {
            return Collections.emptyList();
        }

        List<PurchaseRequest> requests = new ArrayList<>(purchases.size());
        for (Purchase purchase : purchases) {
            PurchaseRequest request = fromPurchase(purchase);
            if (request != null) {
                requests.add(request);
            }
        }
        return requests;
    }

    public static PurchaseRequest fromMap(Map<String, Object> data) {
        if (CollectionUtils.isEmptyMap(data)) {
            return null;
        }

        // Only the presence of the three keys is checked here, so a null or empty value passes.
        // putAll then drops nulls, so toMap can still throw for such data.
        if (data.containsKey("transaction_id")
                && data.containsKey("product_id")
                && data.containsKey("purchase_token")) {

            PurchaseRequest request = new PurchaseRequest();
            request.putAll(data);
            return request;
        }
        return null;
    }

    public PurchaseRequest setTransactionId(String value) {
        putParam("transaction_id", value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        Class<?> oClass = o.getClass();
        // Requires the exact class, not a subclass, and compares the three required values with
        // equals called on the other request's values.
        if (PurchaseRequest.class == oClass) {
            PurchaseRequest that = (PurchaseRequest) o;
            return that.getProductId().equals(getProductId())
                    && that.getTransactionId().equals(getTransactionId())
                    && that.getPurchaseToken().equals(getPurchaseToken());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getProductId(), getTransactionId(), getPurchaseToken());
    }

    /**
     * The three getters cast to String, so maps given to fromMap must hold Strings under these
     * keys.
     */
    public String getProductId() {
        return (String) getParam("product_id");
    }

    public String getPurchaseToken() {
        return (String) getParam("purchase_token");
    }

    public String getTransactionId() {
        return (String) getParam("transaction_id");
    }

    public PurchaseRequest setProductId(String value) {
        putParam("product_id", value);
        return this;
    }

    public PurchaseRequest setPurchasedAt(DateTime value) {
        putParam("purchased_at", value);
        return this;
    }

    public PurchaseRequest setPurchaseToken(String value) {
        putParam("purchase_token", value);
        return this;
    }
}
