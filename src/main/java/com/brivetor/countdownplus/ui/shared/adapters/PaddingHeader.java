/*
 * Header item that only adds the header_padding layout to the list. It binds no data, and its
 * holder binds no views.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import android.view.View;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public final class PaddingHeader extends AbstractHeaderItem<PaddingHeader.PaddingViewHolder> {

    @Override
    public boolean equals(Object inObject) {
        // Equality is by identity, so two padding headers are never equal; the inherited identity
        // hashCode agrees with this.
        return inObject == this;
    }

    /**
     * Nothing to fill: the holder declares no view fields.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PaddingViewHolder holder, int position, List payloads) {
    }

    @Override
    public PaddingViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PaddingViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_padding;
    }

    static class PaddingViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {

        public PaddingViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
        }
    }
}
