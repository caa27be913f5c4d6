/*
 * Holds a product together with its store listing and whether it is already owned, all set once in
 * the constructor. The purchases rows read it to choose the image, title and price text.
 */
package com.brivetor.countdownplus.ui.purchases.model;

import com.android.billingclient.api.SkuDetails;
import com.brivetor.countdownplus.types.Purchaseable;

import com.annimon.stream.Objects;

public class PurchaseItem {
    private Purchaseable purchaseable;
    private SkuDetails skuDetails;
    private boolean purchased;

    public PurchaseItem(Purchaseable purchaseable, SkuDetails skuDetails, boolean purchased) {
        this.purchaseable = purchaseable;
        this.skuDetails = skuDetails;
        this.purchased = purchased;
    }

    public Purchaseable getPurchaseable() { return purchaseable; }
    public SkuDetails getSkuDetails() { return skuDetails; }
    public boolean isPurchased() { return purchased; }

    @Override
    public boolean equals(Object inObject) {
        if (this == inObject) return true;

        if (inObject != null) {
            Class objClass = inObject.getClass();

            // An exact class match is used rather than instanceof, so an instance of a subclass
            // never equals a PurchaseItem.
            if (PurchaseItem.class == objClass) {
                PurchaseItem inPurchase = (PurchaseItem)inObject;
                // purchaseable is compared with ==, as enum constants are, while skuDetails may be
                // null on either side.
                return purchaseable == inPurchase.purchaseable && purchased == inPurchase.purchased
                        && Objects.equals(skuDetails, inPurchase.skuDetails);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash leaves out purchased, so items that differ only in that flag share a hash; this
        // still agrees with equals.
        return Objects.hash(skuDetails, purchaseable.ordinal());
    }
}
