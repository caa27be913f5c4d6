// Stand-in for RxBilling (com.gen.rxbilling.exception.BillingException): one subclass per billing
// response code.
package com.gen.rxbilling.exception;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class BillingException extends Exception {

    private final int code;

    BillingException(int code) {
        super("Billing response code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static BillingException fromResult(BillingResult result) {
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return new FeatureNotSupportedException();
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return new ServiceDisconnectedException();
            case BillingClient.BillingResponseCode.USER_CANCELED: return new UserCanceledException();
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return new ServiceUnavailableException();
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return new BillingUnavailableException();
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return new ItemUnavailableException();
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return new DeveloperErrorException();
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return new ItemAlreadyOwnedException();
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: return new ItemNotOwnedException();
            default: return new FatalErrorException();
        }
    }

    public static final class FeatureNotSupportedException extends BillingException {
        public FeatureNotSupportedException() { super(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    }

    public static final class ServiceDisconnectedException extends BillingException {
        public ServiceDisconnectedException() { super(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED); }
    }

    public static final class UserCanceledException extends BillingException {
        public UserCanceledException() { super(BillingClient.BillingResponseCode.USER_CANCELED); }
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

    public static final class DeveloperErrorException extends BillingException {
        public DeveloperErrorException() { super(BillingClient.BillingResponseCode.DEVELOPER_ERROR); }
    }

    public static final class FatalErrorException extends BillingException {
        public FatalErrorException() { super(BillingClient.BillingResponseCode.ERROR); }
    }

    public static final class ItemAlreadyOwnedException extends BillingException {
        public ItemAlreadyOwnedException() { super(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED); }
    }

    public static final class ItemNotOwnedException extends BillingException {
        public ItemNotOwnedException() { super(BillingClient.BillingResponseCode.ITEM_NOT_OWNED); }
    }
}
