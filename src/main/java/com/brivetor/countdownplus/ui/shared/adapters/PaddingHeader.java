package com.brivetor.countdownplus.ui.shared.adapters;

import android.view.View;

import com.brivetor.countdownplus.lite.R;

import eu.davidea.flexibleadapter.a;
import eu.davidea.flexibleadapter.e.b;

import java.util.List;

/**
 * Header that adds only its layout's spacing; binding sets nothing.
 */
public final class PaddingHeader extends b<PaddingHeader.PaddingViewHolder> {

    /**
     * Identity only, so no two instances ever count as the same item.
     */
    @Override
    public boolean equals(Object inObject) {
        return inObject == this;
    }

    @Override
    public void n(a adapter, PaddingViewHolder holder, int position, List payloads) {
    }

    @Override
    public PaddingViewHolder j(View view, a adapter) {
        return new PaddingViewHolder(view, adapter);
    }

    @Override
    public int d() {
        return R.layout.header_padding;
    }

    static class PaddingViewHolder extends h.a.b.b {

        public PaddingViewHolder(View view, a adapter) {
            super(view, adapter, false);
        }
    }
}
