package com.brivetor.countdownplus.ui.shared.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;

import e.b.a.d_2;

import eu.davidea.flexibleadapter.a;
import eu.davidea.flexibleadapter.e.b;

import java.util.List;

/**
 * Header that shows a single string.
 */
public class SimpleHeader extends b<SimpleHeader.ViewHolder> {
    private final String text;

    public SimpleHeader(String inText) {
        text = inText;
    }

    /**
     * TextUtils.equals treats two null texts as equal, so headers with null text match each other.
     */
    @Override
    public boolean equals(Object inObject) {
        if (inObject == this) return true;

        return inObject instanceof SimpleHeader
                && TextUtils.equals(text, ((SimpleHeader)inObject).text);
    }

    @Override
    public int hashCode() { return d_2.c(text); }

    /**
     * Text is set on every bind because holders are recycled; null text shows as empty.
     */
    @Override
    public void n(a adapter, ViewHolder holder, int position, List payloads) {
        holder.textView.setText(text);
    }

    @Override
    public ViewHolder j(View view, a adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int d() {
        return R.layout.header_simple;
    }

    static class ViewHolder extends h.a.b.b {
        @BindView(android.R.id.text1) TextView textView;

        public ViewHolder(View view, a adapter) {
            super(view, adapter, false);
            ButterKnife.d(this, view);
        }
    }
}
