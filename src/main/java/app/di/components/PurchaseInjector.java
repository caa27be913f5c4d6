/*
 * Declares the single method that fills a purchase activity's injected members.
 */
package app.di.components;

import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;

public interface PurchaseInjector {

    void injectPurchaseActivity(PurchaseActivity purchaseActivity);

}
