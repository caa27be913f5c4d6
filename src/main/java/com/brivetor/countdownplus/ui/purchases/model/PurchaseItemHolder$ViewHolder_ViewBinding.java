/*
 * Connects a PurchaseItemHolder.ViewHolder to the five views of a purchase row and releases them
 * again. The constructor resolves the image, title, details, price and confirmation views by id
 * and assigns them to the holder's fields. unbind nulls all five fields and detaches the holder,
 * after which another unbind call throws.
 */
package com.brivetor.countdownplus.ui.purchases.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;

public class PurchaseItemHolder$ViewHolder_ViewBinding implements Unbinder {
    private PurchaseItemHolder.ViewHolder target;

    public PurchaseItemHolder$ViewHolder_ViewBinding(PurchaseItemHolder.ViewHolder target, View source) {
        this.target = target;

        // Every lookup is required, so a missing id or a view of the wrong type throws here, at
        // bind time, rather than later during display.
        target.mImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mTitleText = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTitleText'", TextView.class);
        target.mDetailsText = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mDetailsText'", TextView.class);
        target.mPriceText = butterknife.internal.Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.price, "field 'mPriceText'", TextView.class);
        target.mPurchaseConfirmationText = butterknife.internal.Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.purchase_confirmation, "field 'mPurchaseConfirmationText'", TextView.class);
    }

    @Override
    public void unbind() {
        PurchaseItemHolder.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the target before the fields is what makes the null check above reject a second
        // unbind.
        this.target = null;

        target.mImageView = null;
        target.mTitleText = null;
        target.mDetailsText = null;
        target.mPriceText = null;
        target.mPurchaseConfirmationText = null;
    }
}
