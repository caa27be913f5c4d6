/*
 * Shows the items available for purchase and runs purchases through BillingManager. onStart first
 * checks existing purchases, then fetches SKU details whatever that check returned; buildItems
 * turns the details into rows, and onItemsLoaded fills the adapter. A click on a row not yet owned
 * starts a purchase flow, and only one can run at a time. During the flow the list is disabled
 * behind a loading indicator until onPurchaseResult or onPurchaseError re-enables it and clears
 * purchaseSubscription. The injected fields are filled by the component built in inject; onStart
 * and the click handling depend on billing.
 */
package com.brivetor.countdownplus.ui.purchases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.purchases.model.PurchaseHeader;
import com.brivetor.countdownplus.ui.purchases.model.PurchaseItem;
import com.brivetor.countdownplus.ui.purchases.model.PurchaseItemHolder;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.wang.avi.AVLoadingIndicatorView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.base.BaseActivity;
import app.billing.BillingManager;
import app.di.AppComponent;
import app.di.components.PurchaseComponent2;
import app.di.modules.screens.widgets.WidgetsModule;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public class PurchaseActivity extends BaseActivity
        implements FlexibleAdapter.OnItemClickListener {


    App app;

    BillingManager billing;

    AppPreferences repository;

    EventBus eventBus;


    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.loading_indicator)
    AVLoadingIndicatorView mLoadingIndicatorView;

    private FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> adapter;
    /**
     * Non-null and not disposed while a purchase flow is running; the click handler uses this as
     * its guard.
     */
    private Disposable purchaseSubscription;

    /**
     * Makes the "purchases restored" toast appear only on the first list load after onCreate.
     */
    private boolean restoredShown;

    public static void start(Context context) {
        Intent startIntent = new Intent(context, PurchaseActivity.class);
        // Needed when context is not an Activity, such as an application context.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityOptionsCompat opts = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.dialog_top_enter, R.anim.hold);

        context.startActivity(startIntent, opts.toBundle());
    }

    @Override
    protected void inject(AppComponent applicationComponent) {
        PurchaseComponent2.builder()
                .appComponent(applicationComponent)
                .purchaseModule(new WidgetsModule(this))
                .build()
                .injectPurchaseActivity(this);
    }

    @Override
    protected EventBus createEventBus() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);

        Window window = getWindow();
        // When shown as a floating window, the height is capped at 800dp and also kept 100dp short
        // of the screen. For example, a 1920px screen at 3x density gives min(2400, 1920 - 300) =
        // 1620px.
        if (window.isFloating()) {
            Dimensions screenDimensions = DisplayUtils.getScreenDimensions(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.copyFrom(window.getAttributes());
            params.height = Math.min(DisplayUtils.dpToPx(this, 800),
                    screenDimensions.getHeight() - DisplayUtils.dpToPx(this, 100));

            window.setAttributes(params);
            // Lets a tap outside the floating window close the activity.
            setFinishOnTouchOutside(true);
        }

        ButterKnife.bind(this);
        // The indicator stays visible until onItemsLoaded hides it.
        mLoadingIndicatorView.smoothToShow();

        setupRecycler();

        restoredShown = false;
    }

    private void setupRecycler() {
        // Starts with no items; rows arrive later through updateDataSet.
        adapter = new FlexibleAdapter<>(null, this, true);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setDisplayHeadersAtStartUp(true);
        adapter.setStickyHeaders(false);
        adapter.setAnimationOnForwardScrolling(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The callback takes both a result and an error, so loadPurchases runs whether the restore
        // check succeeds or fails.
        track(billing.hasPurchased(this)
                .subscribe(this::onRestoreResult));
    }

    private void loadPurchases() {
        track(billing.getSkuDetailsAsync(this)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::buildItems)
                .subscribe(this::onItemsLoaded, this::onRestoreError));
    }

    private void onItemsLoaded(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items) {
        mLoadingIndicatorView.smoothToHide();
        // Replaces all rows; this is also how rows refresh after a successful purchase.
        adapter.updateDataSet(items, true);
        if (!restoredShown) {
            ToastUtils.makeInfoToastRes(this, R.string.purchases_restored, true).show();
            restoredShown = true;
        }
    }

    private List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> buildItems(List<SkuDetails> skuDetailsList) {
        if (CollectionUtils.isEmpty(skuDetailsList)) {
            // No SKU details gives an empty list, which leaves the adapter empty.
            return Collections.emptyList();
        }

        // The extra slot covers the owned-full-edition row that may be added without an SKU.
        List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = new ArrayList<>(skuDetailsList.size() + 1);
        int offset = 0;

        // The full edition is listed first without a header; the remaining SKUs go under one header
        SkuDetails topOne = skuDetailsList.get(0);
        Purchaseable purchaseable = Purchaseable.fromSku(topOne.getSku());
        // Example: for SKUs [FULL_EDITION, A, B], the full edition gets its own row with no
        // header, offset becomes 1, and the loop adds A and B under the header.
        if (purchaseable == Purchaseable.FULL_EDITION) {
            items.add(new PurchaseItemHolder(new PurchaseItem(Purchaseable.FULL_EDITION, topOne,
                    billing.isPurchased(purchaseable)), null));
            offset = 1;
        } else {
            // Example: for SKUs [A, B] with the full edition owned, a row with null SKU details
            // marked purchased goes first, giving three rows.
            boolean purchased = app.getBillingManager().isFullEditionOwned();
            if (purchased) {
                items.add(new PurchaseItemHolder(new PurchaseItem(Purchaseable.FULL_EDITION, null, true), null));
            }
        }

        // A single header instance is shared by every row the loop adds.
        PurchaseHeader header = new PurchaseHeader(true);
        for (int i = offset, size = skuDetailsList.size(); i < size; i++) {
            SkuDetails skuDetails = skuDetailsList.get(i);

            purchaseable = Purchaseable.fromSku(skuDetails.getSku());
            items.add(new PurchaseItemHolder(
                    new PurchaseItem(purchaseable, skuDetails, billing.isPurchased(purchaseable)),
                    header
            ));
        }

        return items;
    }

    private void onRestoreResult(Boolean aBoolean, Throwable throwable) throws Exception {
        loadPurchases();
    }

    private void onRestoreError(Throwable throwable) throws Exception {
        // Shows an error; finish is passed as the callback, so the activity can close when loading
        // fails.
        billing.showError(this, throwable, R.string.error_loading_purchases, this::finish);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        eu.davidea.flexibleadapter.items.AbstractFlexibleItem item = adapter.getItem(position);
        if (item instanceof PurchaseItemHolder) {
            PurchaseItemHolder holder = (PurchaseItemHolder) item;
            Purchaseable purchaseable = holder.getPurchaseItem().getPurchaseable();

            // A row that is already owned shows a toast instead of starting a flow.
            if (billing.isPurchased(purchaseable)) {
                ToastUtils.makeSuccessToastRes(this, R.string.iab_msg_already_purchased, true).show();
            } else {
                // Only one purchase flow may run at a time
                if (purchaseSubscription == null || purchaseSubscription.isDisposed()) {
                    // Disables the list while the flow runs; both result handlers enable it again.
                    mRecyclerView.setEnabled(false);
                    mLoadingIndicatorView.smoothToShow();

                    purchaseSubscription = billing.purchase(this, purchaseable)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bought -> onPurchaseResult(purchaseable, bought), this::onPurchaseError);
                }
            }
        }
        return true;
    }

    private void onPurchaseResult(Purchaseable purchaseable, Boolean bought) throws Exception {
        if (bought) {
            // Reloads so that the bought item's row shows as owned.
            loadPurchases();

            String message = getString(R.string.iab_purchase_success_format,
                    getString(purchaseable.getTitleResId()));
            ToastUtils.makeSuccessToastText(this, message, true).show();
        } else {
            ToastUtils.makeErrorToastRes(this, R.string.error_purchase_failed, true).show();
        }

        mLoadingIndicatorView.smoothToHide();
        mRecyclerView.setEnabled(true);
        // Clearing this lets the next click start a new flow.
        purchaseSubscription = null;
    }

    private void onPurchaseError(Throwable throwable) throws Exception {
        // finish is passed as the error callback, so the activity can close after a failed
        // purchase.
        billing.showError(this, throwable, R.string.error_purchase_failed, this::finish);
        mLoadingIndicatorView.smoothToHide();
        mRecyclerView.setEnabled(true);
        purchaseSubscription = null;
    }

}
