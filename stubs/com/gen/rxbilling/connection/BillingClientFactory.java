// Stand-in for RxBilling (com.gen.rxbilling.connection.BillingClientFactory): hands out a billing
// client whose connection always succeeds (Play billing itself is not available here).
package com.gen.rxbilling.connection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

public class BillingClientFactory {

    private final Context context;
    private final FlowableTransformer<BillingClient, BillingClient> transformer;

    public BillingClientFactory(@NonNull Context context,
                                @NonNull FlowableTransformer<BillingClient, BillingClient> transformer) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.transformer = transformer;
    }

    @NonNull
    public Flowable<BillingClient> createBillingFlowable() {
        // Emits a client at once without calling startConnection, unlike RxBilling, which emits
        // only after billing setup finishes.
        return Flowable.<BillingClient>fromCallable(ConnectedClient::new).compose(transformer);
    }

    private static final class ConnectedClient extends BillingClient {
    }
}
