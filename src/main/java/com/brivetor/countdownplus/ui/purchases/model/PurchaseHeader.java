/*
 * Header item for the purchases list; a single flag decides whether its title, details and divider
 * are shown. The adapter asks it for the header_purchases layout and creates a ViewHolder that
 * binds the three views by id. It then calls bindViewHolder, which shows or hides all three views
 * together. Equality and hash depend only on the flag.
 */
package com.brivetor.countdownplus.ui.purchases.model;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class PurchaseHeader extends AbstractHeaderItem<PurchaseHeader.ViewHolder> {
    /**
     * When false, the header row stays in the list, but its title, details and divider are set to
     * GONE on every bind.
     */
    private final boolean visible;

    public PurchaseHeader(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject == this) {
            return true;
        }

        if (!(inObject instanceof PurchaseHeader)) {
            return false;
        }

        PurchaseHeader inHeader = (PurchaseHeader) inObject;
        // Two separate headers built with the same flag compare equal. hashCode agrees with this
        // by mapping true to 1 and false to 0.
        return visible == inHeader.visible;
    }

    @Override
    public int hashCode() {
        return visible ? 1 : 0;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        if (visible) {
            holder.showDetails();
        } else {
            holder.hideDetails();
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_purchases;
    }

    static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        @BindView(android.R.id.text1) TextView title;
        @BindView(android.R.id.text2) TextView details;
        @BindView(R.id.divider) View divider;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            // Fills the @BindView fields from the row view; they are null until this runs, so
            // showDetails and hideDetails need it first.
            ButterKnife.bind(this, view);
        }

        public void showDetails() {
            title.setVisibility(View.VISIBLE);
            details.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        public void hideDetails() {
            title.setVisibility(View.GONE);
            details.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
