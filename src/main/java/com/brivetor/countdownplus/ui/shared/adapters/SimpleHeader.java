/*
 * Header item that shows one fixed string in the header_simple layout. The adapter creates a
 * ViewHolder whose text view is bound by id, then bindViewHolder copies the string into it.
 * Equality and hash follow the string.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;

import com.annimon.stream.Objects;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;

public class SimpleHeader extends AbstractHeaderItem<SimpleHeader.ViewHolder> {
    private final String text;

    /**
     * inText may be null; equals and hashCode both handle it, and two headers with null text
     * compare equal.
     */
    public SimpleHeader(String inText) {
        text = inText;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject == this) return true;

        // TextUtils.equals treats two nulls as equal and otherwise compares contents, so a header
        // with "Events" equals a separately built one with "Events".
        return inObject instanceof SimpleHeader
                && TextUtils.equals(text, ((SimpleHeader)inObject).text);
    }

    @Override
    public int hashCode() { return Objects.hashCode(text); }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.textView.setText(text);
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.header_simple;
    }

    static class ViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        @BindView(android.R.id.text1) TextView textView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            ButterKnife.bind(this, view);
        }
    }
}
