/*
 * Exercises PurchaseActivity through RxBillingImpl's test hooks, which set the product details,
 * owned purchases and next purchase-flow result the billing layer reports. resetBilling restores
 * empty lists and an unavailable result after each test. The first test shows a product and taps
 * its row while no OK flow result is set, expecting nothing bought; it then sets an OK result and
 * expects the item bought and a pending purchase payload stored. The second test logs in with an
 * owned purchase present and expects opening the screen to report it among the included entities
 * of the server's profile response.
 */
package com.brivetor.countdownplus.ui.purchases;

import static host.TestSupport.await;
import static host.TestSupport.registerAndLogIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brivetor.countdownplus.api.models.response.ApiBaseEntity;
import com.brivetor.countdownplus.api.models.response.ApiPurchase;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.purchases.model.PurchaseItemHolder;
import com.gen.rxbilling.client.RxBillingImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import host.LocalApp;

/** Buy an upgrade from the purchases screen; restore owned purchases to the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class PurchaseActivityTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());
    /**
     * The product id for EXTRA_BACKGROUNDS, built from the package name by withPrefix; the product
     * details and every fake purchase use this same id, so they all refer to one product.
     */
    private final String sku = Purchaseable.EXTRA_BACKGROUNDS.withPrefix(app.getPackageName());

    @After
    public void resetBilling() {
        // The hooks are called on the class and hold their values between tests, so this reset
        // keeps one test's billing setup from reaching the next.
        RxBillingImpl.setSkuDetailsForTest(Collections.emptyList());
        RxBillingImpl.setPurchasesForTest(Collections.emptyList());
        RxBillingImpl.setNextPurchaseFlowResultForTest(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, Collections.emptyList());
    }

    @Test
    public void tappingAnUpgradeBuysItOnlyWhenBillingSellsIt() throws Exception {
        RxBillingImpl.setSkuDetailsForTest(List.of(new SkuDetails(
                "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Backgrounds\"}")));
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // row returns -1 until the adapter holds the backgrounds row, so this waits for the
        // product list to load.
        await(() -> row(screen) >= 0);

        // This tap runs without an OK flow result; the list becoming enabled again marks the end
        // of the attempt, and the item must still be unbought.
        screen.onItemClick(null, row(screen));
        await(() -> screen.mRecyclerView.isEnabled());
        assertFalse(app.getBillingManager().isPurchased(Purchaseable.EXTRA_BACKGROUNDS));

        // System.nanoTime gives the order id a unique suffix, and an OK result with this purchase
        // makes the next tap succeed.
        RxBillingImpl.setNextPurchaseFlowResultForTest(BillingClient.BillingResponseCode.OK, List.of(purchase("GPA.buy." + System.nanoTime())));
        screen.onItemClick(null, row(screen));
        await(() -> app.getBillingManager().isPurchased(Purchaseable.EXTRA_BACKGROUNDS));
        assertFalse(app.getSettingsStore().getPendingPurchasePayloads().isEmpty());
    }

    @Test
    public void openingTheScreenLoggedInReportsOwnedPurchasesToTheAccount() throws Exception {
        registerAndLogIn(app);
        String orderId = "GPA.restore." + System.nanoTime();
        RxBillingImpl.setPurchasesForTest(List.of(purchase(orderId)));

        Robolectric.buildActivity(PurchaseActivity.class).setup();
        await(() -> app.getBillingManager().isPurchased(Purchaseable.EXTRA_BACKGROUNDS));
        boolean reported = false;
        // Every included entity is cast to ApiPurchase, and the flag becomes true if any of them
        // carries this product id.
        for (ApiBaseEntity p : app.getAppComponent().getApiService().fetchMyProfile().blockingFirst().response().body().getIncluded()) {
            reported |= sku.equals(((ApiPurchase) p).getAttributes().getProductId());
        }
        assertTrue(reported);
    }

    /**
     * Builds a purchase from JSON with product id sku, a token derived from the order id, and
     * acknowledged false; the signature is a fixed string.
     */
    private Purchase purchase(String orderId) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":1700000000000,"
                + "\"token\":\"token-" + orderId + "\",\"acknowledged\":false}", "signature");
    }

    /**
     * Linear scan of the adapter for the PurchaseItemHolder whose purchaseable is
     * EXTRA_BACKGROUNDS; returns its position, or -1 when the list is empty or lacks that row.
     */
    private static int row(PurchaseActivity screen) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) screen.mRecyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PurchaseItemHolder
                    && ((PurchaseItemHolder) item).getPurchaseItem().getPurchaseable() == Purchaseable.EXTRA_BACKGROUNDS) return i;
        }
        return -1;
    }
}
