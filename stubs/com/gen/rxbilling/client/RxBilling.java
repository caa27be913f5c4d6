// Stand-in for RxBilling (com.gen.rxbilling.client.RxBilling).
package com.gen.rxbilling.client;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.gen.rxbilling.lifecycle.Connectable;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * RxBilling's real interface also declares consumeProduct and getPurchaseHistory, which this stub
 * omits.
 */
public interface RxBilling extends Connectable<BillingClient> {

    @NonNull
    Flowable<PurchasesUpdate> observeUpdates();

    @NonNull
    Single<List<Purchase>> getPurchases(@NonNull String skuType);

    @NonNull
    Single<List<SkuDetails>> getSkuDetails(@NonNull SkuDetailsParams params);

    @NonNull
    Completable launchFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    @NonNull
    Completable acknowledge(@NonNull AcknowledgePurchaseParams params);
}
