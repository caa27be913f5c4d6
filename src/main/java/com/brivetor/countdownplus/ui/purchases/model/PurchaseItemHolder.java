/*
 * List row for one product on the purchases screen, grouped under a PurchaseHeader. The adapter
 * creates a ViewHolder over the row_purchase layout, then calls bindViewHolder. That call routes
 * to the full-edition or the regular binding, depending on the wrapped PurchaseItem's product.
 * Both bindings set the image and title from the product. They then show either a checkmark with a
 * confirmation line when the product is owned, or the store price when it is not.
 */
package com.brivetor.countdownplus.ui.purchases.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Purchaseable;

import com.annimon.stream.Objects;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class PurchaseItemHolder extends AbstractSectionableItem {
    private final PurchaseItem purchaseItem;

    public PurchaseItemHolder(PurchaseItem purchaseItem, PurchaseHeader header) {
        // The header goes to the sectionable base, which places this row in that header's section.
        super(header);
        this.purchaseItem = purchaseItem;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject == this) {
            return true;
        }

        if (!(inObject instanceof PurchaseItemHolder)) {
            return false;
        }

        // Delegates to PurchaseItem.equals, so separate rows for the same product, listing and
        // purchased state compare equal.
        return Objects.equals(purchaseItem, ((PurchaseItemHolder)inObject).purchaseItem);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(purchaseItem);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast assumes the holder came from createViewHolder below; any other holder type
        // throws ClassCastException.
        bindPurchase(adapter, (ViewHolder)holder, position, payloads);
    }

    public void bindPurchase(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Only FULL_EDITION gets the feature list in the details line; every other product hides
        // that line.
        if (purchaseItem.getPurchaseable() == Purchaseable.FULL_EDITION) {
            holder.bindFullEdition(purchaseItem);
        } else {
            holder.bindRegularEdition(purchaseItem);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    public PurchaseItem getPurchaseItem() { return purchaseItem; }

    @Override
    public int getLayoutRes() {
        return R.layout.row_purchase;
    }

    static class ViewHolder extends FlexibleViewHolder {
        @BindView(R.id.image) ImageView mImageView;
        @BindView(android.R.id.text1) TextView mTitleText;
        @BindView(android.R.id.text2) TextView mDetailsText;
        @BindView(R.id.price) TextView mPriceText;
        @BindView(R.id.purchase_confirmation) TextView mPurchaseConfirmationText;

        /**
         * Feature list text, built on first use and kept for the life of this holder, so later
         * binds on a recycled holder reuse it.
         */
        private String cachedDetails;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            ButterKnife.bind(this, view);
        }

        private String getDetailsText() {
            if (cachedDetails == null) {
                Context context = mTitleText.getContext();
                // Builds five lines, each made of a symbol prefix, a space and one feature string,
                // joined by newlines with none after the last; 256 is only the builder's starting
                // capacity.
                cachedDetails = new StringBuilder(256)
                        .append("\uD83D\uDE00 ").append(context.getString(R.string.upgrade_to_full_no_ads)).append("\n")
                        .append("\u2601 ").append(context.getString(R.string.upgrade_to_full_backups)).append("\n")
                        .append("\u2708 ").append(context.getString(R.string.upgrade_to_full_all_holidays)).append("\n")
                        .append("\uD83D\uDD52 ").append(context.getString(R.string.upgrade_to_full_count_values)).append("\n")
                        .append("\uD83D\uDDBC\uFE0F ").append(context.getString(R.string.upgrade_to_full_image_editing))
                        .toString();
            }

            return cachedDetails;
        }


        public void bindFullEdition(PurchaseItem purchaseItem) {
            // A null purchaseItem is accepted here: skuDetails becomes null and the branch below
            // shows the owned state.
            SkuDetails skuDetails = purchaseItem == null ? null : purchaseItem.getSkuDetails();

            mImageView.setImageResource(Purchaseable.FULL_EDITION.getImageResId());
            mTitleText.setText(Purchaseable.FULL_EDITION.getTitleResId());
            mDetailsText.setText(getDetailsText());
            mDetailsText.setVisibility(View.VISIBLE);

            // Order matters: when skuDetails is null, isPurchased is never called, so a null
            // purchaseItem does not fail. Example: no listing and not purchased still gives the
            // checkmark and the confirmation line.
            if (skuDetails == null || purchaseItem.isPurchased()) {
                mPriceText.setText("{ion-checkmark-round baseline}");
                mPurchaseConfirmationText.setVisibility(View.VISIBLE);
            } else {
                mPriceText.setText(skuDetails.getPrice());
                mPurchaseConfirmationText.setVisibility(View.GONE);
            }
        }

        public void bindRegularEdition(PurchaseItem purchaseItem) {
            // Unlike bindFullEdition, this needs a non-null purchaseItem. When the product is not
            // purchased, skuDetails must also be non-null, because the price is read from it.
            SkuDetails skuDetails = purchaseItem.getSkuDetails();
            Purchaseable purchaseable = purchaseItem.getPurchaseable();

            mImageView.setImageResource(purchaseable.getImageResId());
            mTitleText.setText(purchaseable.getTitleResId());
            // The details line is hidden here and set VISIBLE again in bindFullEdition, so a
            // holder recycled between the two kinds shows the right state.
            mDetailsText.setVisibility(View.GONE);

            if (purchaseItem.isPurchased()) {
                mPriceText.setText("{ion-checkmark-round baseline}");
                mPurchaseConfirmationText.setVisibility(View.VISIBLE);
            } else {
                mPriceText.setText(skuDetails.getPrice());
                mPurchaseConfirmationText.setVisibility(View.GONE);
            }
        }
    }
}
