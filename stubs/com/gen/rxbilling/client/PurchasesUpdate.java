// Stand-in for RxBilling (com.gen.rxbilling.client.PurchasesUpdate): the outcome of a purchase
// flow, with the billing response code and the purchases it made.
package com.gen.rxbilling.client;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

public abstract class PurchasesUpdate {

    private final int code;
    private final List<Purchase> purchases;

    PurchasesUpdate(int code, List<Purchase> purchases) {
        this.code = code;
        this.purchases = purchases == null ? Collections.<Purchase>emptyList()
                : Collections.unmodifiableList(purchases);
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public List<Purchase> getPurchases() {
        return purchases;
    }

    static PurchasesUpdate of(int code, List<Purchase> purchases) {
        if (code == BillingClient.BillingResponseCode.OK) {
            return new Success(code, purchases);
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            return new Canceled(code, purchases);
        }
        return new Failed(code, purchases);
    }

    public static final class Success extends PurchasesUpdate {
        public Success(int code, List<Purchase> purchases) {
            super(code, purchases);
        }
    }

    public static final class Canceled extends PurchasesUpdate {
        public Canceled(int code, List<Purchase> purchases) {
            super(code, purchases);
        }
    }

    public static final class Failed extends PurchasesUpdate {
        public Failed(int code, List<Purchase> purchases) {
            super(code, purchases);
        }
    }
}
