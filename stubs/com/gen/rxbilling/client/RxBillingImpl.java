// Stand-in for RxBilling (com.gen.rxbilling.client.RxBillingImpl): Google Play billing is not
// available here. The connection succeeds; no products are listed and nothing is owned; a
// purchase flow ends with BILLING_UNAVAILABLE, delivered on the main thread. Only a test's own
// call of the *ForTest methods can list products, own purchases or make the next flow succeed.
package com.gen.rxbilling.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.gen.rxbilling.connection.BillingClientFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.PublishProcessor;

public class RxBillingImpl implements RxBilling {

    private static final Object LOCK = new Object();
    private static List<SkuDetails> listedSkuDetails = Collections.emptyList();
    private static List<Purchase> ownedPurchases = Collections.emptyList();
    private static int nextFlowCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
    private static List<Purchase> nextFlowPurchases = Collections.emptyList();

    private final BillingClientFactory factory;
    private final PublishProcessor<PurchasesUpdate> updates = PublishProcessor.create();

    public RxBillingImpl(@NonNull BillingClientFactory factory) {
        this.factory = factory;
    }

    /** Test hook: the products getSkuDetails lists (default none). */
    public static void setSkuDetailsForTest(@NonNull List<SkuDetails> skuDetails) {
        synchronized (LOCK) {
            listedSkuDetails = new ArrayList<>(skuDetails);
        }
    }

    /** Test hook: the purchases getPurchases answers (default none). */
    public static void setPurchasesForTest(@NonNull List<Purchase> purchases) {
        synchronized (LOCK) {
            ownedPurchases = new ArrayList<>(purchases);
        }
    }

    /** Test hook: the outcome of the next purchase flow (default BILLING_UNAVAILABLE, none). */
    public static void setNextPurchaseFlowResultForTest(int responseCode, @NonNull List<Purchase> purchases) {
        synchronized (LOCK) {
            nextFlowCode = responseCode;
            nextFlowPurchases = new ArrayList<>(purchases);
        }
    }

    @NonNull
    @Override
    public Flowable<BillingClient> connect() {
        return factory.createBillingFlowable();
    }

    @NonNull
    @Override
    public Flowable<PurchasesUpdate> observeUpdates() {
        return updates;
    }

    @NonNull
    @Override
    public Single<List<Purchase>> getPurchases(@NonNull String skuType) {
        // skuType is ignored: every owned purchase comes back whatever its type, while RxBilling
        // asks Play only for purchases of that type.
        return Single.fromCallable(() -> {
            synchronized (LOCK) {
                return Collections.unmodifiableList(new ArrayList<>(ownedPurchases));
            }
        });
    }

    @NonNull
    @Override
    public Single<List<SkuDetails>> getSkuDetails(@NonNull SkuDetailsParams params) {
        return Single.fromCallable(() -> {
            List<SkuDetails> result = new ArrayList<>();
            synchronized (LOCK) {
                for (SkuDetails details : listedSkuDetails) {
                    if (params.getSkusList().contains(details.getSku())
                            && params.getSkuType().equals(details.getType())) {
                        result.add(details);
                    }
                }
            }
            return result;
        });
    }

    @NonNull
    @Override
    public Completable launchFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        // The activity and params are ignored and no purchase screen opens; the set outcome is
        // read once and reset, so a second flow again ends with BILLING_UNAVAILABLE.
        return Completable.fromAction(() -> {
            final int code;
            final List<Purchase> purchases;
            synchronized (LOCK) {
                code = nextFlowCode;
                purchases = nextFlowPurchases;
                nextFlowCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
                nextFlowPurchases = Collections.emptyList();
            }
            new Handler(Looper.getMainLooper()).post(() -> updates.onNext(PurchasesUpdate.of(code, purchases)));
        });
    }

    @NonNull
    @Override
    public Completable acknowledge(@NonNull AcknowledgePurchaseParams params) {
        // Completes at once without contacting Play, whereas RxBilling sends the acknowledgement
        // and fails on a response other than OK.
        return Completable.complete();
    }
}
