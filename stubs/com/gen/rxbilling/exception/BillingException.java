// Stand-in for RxBilling (com.gen.rxbilling.exception.BillingException): one subclass per billing
// response code the app tells apart.
package com.gen.rxbilling.exception;

import com.android.billingclient.api.BillingClient;

public class BillingException extends Exception {

    BillingException(int code) {
        super("Billing response code " + code);
    }

    public static final class FeatureNotSupportedException extends BillingException {
        public FeatureNotSupportedException() { super(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    }

    public static final class ServiceDisconnectedException extends BillingException {
        public ServiceDisconnectedException() { super(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED); }
    }

    public static final class ServiceUnavailableException extends BillingException {
        public ServiceUnavailableException() { super(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE); }
    }

    public static final class BillingUnavailableException extends BillingException {
        public BillingUnavailableException() { super(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE); }
    }

    public static final class ItemUnavailableException extends BillingException {
        public ItemUnavailableException() { super(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE); }
    }
}
