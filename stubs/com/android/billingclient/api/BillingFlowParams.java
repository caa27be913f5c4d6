// Stand-in for the Google Play Billing library (com.android.billingclient.api.BillingFlowParams).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        @NonNull
        public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
            // The SKU details are ignored here, while Play Billing keeps them for launching the
            // purchase flow.
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
