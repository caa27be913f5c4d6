/*
 * Lists in-app products and runs a purchase through BillingHelper. onCreate connects the helper
 * and onDestroy disconnects it, onResume attaches the activity, and onActivityResult lets the
 * helper handle its own results first. BillingConnectingEvent shows the loading view.
 * BillingSetupFinishedEvent either fills the list or at once buys a product passed to start.
 * PurchaseFinishedEvent closes the screen on success, relists on cancel, or shows a retry dialog
 * on failure. While a purchase runs the list is emptied, and the empty view shows a loading text
 * naming the product.
 */
package com.brivetor.countdownplus.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.countdownplus.App;
import com.brivetor.countdownplus.HtmlImageGetter;
import com.brivetor.countdownplus.events.BillingConnectingEvent;
import com.brivetor.countdownplus.events.BillingSetupFinishedEvent;
import com.brivetor.countdownplus.events.PurchaseFinishedEvent;
import com.brivetor.countdownplus.helpers.BillingHelper;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Product;
import com.brivetor.lib.util.DialogBuilder;
import com.brivetor.lib.util.Dialogs;
import com.brivetor.lib.view.EmptyListContainerLayout;

public class PurchaseActivity extends ListActivity {

    private EmptyListContainerLayout emptyView;
    private TextView loadingText;
    private TextView errorText;
    private PurchaseAdapter adapter;

    /**
     * Set only from the launch intent on a fresh start, and cleared once its purchase begins, so a
     * recreated activity shows the list instead of buying again.
     */
    private Product pendingProduct = null;

    public static void start(Activity activity) {
        start(activity, null);
    }

    /**
     * A non-null product adds its SKU as an extra; onCreate turns it back into a Product with
     * Product.fromSku.
     */
    public static void start(Activity activity, Product product) {
        Intent intent = new Intent(activity, PurchaseActivity.class);

        if (product != null) {
            intent.putExtra("com.brivetor.countdownplus.activities.PurchaseActivity.pending_sku", product.getSku());
        }

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_purchase);
        emptyView = (EmptyListContainerLayout) findViewById(android.R.id.empty);
        errorText = (TextView) emptyView.findViewById(R.id.no_data_text);
        loadingText = (TextView) emptyView.findViewById(R.id.loading_text);
        errorText.setText(R.string.iab_no_data);

        HtmlImageGetter imageGetter = new HtmlImageGetter();
        final TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(Html.fromHtml(getString(R.string.purchase_title), imageGetter, null));

        // Read only on first creation, so after a restore pendingProduct stays null and the
        // automatic purchase is not repeated. A missing or empty extra also leaves it null.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            final String skuToLoad = intent.getStringExtra("com.brivetor.countdownplus.activities.PurchaseActivity.pending_sku");
            pendingProduct = TextUtils.isEmpty(skuToLoad) ? null : Product.fromSku(skuToLoad);
        }

        adapter = new PurchaseAdapter(this);
        getListView().setAdapter(adapter);

        // The call on b.a.b.c_2.a() here is matched by the one in onDestroy, and connect is
        // matched by disconnect there.
        b.a.b.c_2.a().a(this);
        billing = BillingHelper.getInstance();
        billing.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        b.a.b.c_2.a().c(this);
        billing.disconnect();
    }

    private BillingHelper billing;

    @Override
    protected void onResume() {
        super.onResume();
        billing.attach(this);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        purchase((Product) adapter.getItem(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingHelper gets the first chance at every result; only results it does not handle go
        // to the default implementation.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEvent(BillingConnectingEvent event) {
        emptyView.showLoading();
    }

    /**
     * On success, a pending product is bought right away instead of the products being listed. On
     * failure, the event's message replaces the error text and the list is cleared.
     */
    public void onEvent(BillingSetupFinishedEvent event) {
        if (event.success) {
            if (pendingProduct == null) {
                adapter.setProducts(billing.getProducts());
            } else {
                purchase(pendingProduct);
                pendingProduct = null;
            }
        } else {
            errorText.setText(event.message);
            emptyView.showEmpty();
            adapter.clearProducts();
        }

        emptyView.showEmpty();
    }

    public void onEvent(PurchaseFinishedEvent event) {
        if (event.success) {
            Toast.makeText(this, getString(R.string.iab_purchase_success_format, event.product.getTitle()), Toast.LENGTH_LONG).show();
            finish();
        } else if (event.canceled) {
            // User cancelled
            App.showToast(this, R.string.iab_msg_purchase_canceled);
            // After a cancel, as after a failure, the product list is shown again, because
            // purchase() emptied it.
            adapter.setProducts(billing.getProducts());
        } else {
            Dialogs.show(
                    getFragmentManager(),
                    new DialogBuilder()
                            .setTitle(R.string.title_purchase_failed)
                            .setIcon(R.drawable.ic_action_alerts_and_states_error)
                            .setMessage(event.message)
                            .setPositiveButton(R.string.try_again)
                            .setNegativeButton(R.string.remind_me_later)
                            .setListener(new PurchaseErrorListener(this, event))
            );
            adapter.setProducts(billing.getProducts());
        }
    }

    /**
     * An already purchased product only gets a toast. Otherwise the list is cleared so the empty
     * view's loading text shows, the tap is tracked by SKU, and BillingHelper starts the purchase.
     */
    private void purchase(Product product) {
        if (product.isPurchased()) {
            Toast.makeText(this, R.string.iab_msg_already_purchased, Toast.LENGTH_SHORT).show();
        } else {
            loadingText.setText(getString(R.string.iab_purchasing_format, product.getTitle()));
            emptyView.showLoading();
            adapter.clearProducts();

            App.getTracker().trackEvent("Upgrades", "Tap", product.getSku());
            billing.purchase(this, product);
        }
    }
}
