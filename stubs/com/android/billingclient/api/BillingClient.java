// Stand-in for the Google Play Billing library (com.android.billingclient.api.BillingClient): Play
// billing is not available here. Only the response codes the app and the RxBilling stand-in
// (com.gen.rxbilling, which answers the requests) read.
package com.android.billingclient.api;

public abstract class BillingClient {

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }
}
