package com.brivetor.countdownplus.ui.shared.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

import e.b.a.d_2;

import eu.davidea.flexibleadapter.a;

import java.util.List;

/**
 * Row that hands all binding to a ClickableItemBinder.
 */
public class ClickableItem extends eu.davidea.flexibleadapter.e.a {
    private final Object model;
    private final ClickableItemBinder listener;
    /**
     * Zero means no custom layout, and d() then falls back to row_simple_item.
     */
    private int layoutId = 0;

    public ClickableItem(Object model, ClickableItemBinder listener) {
        this.model = model;
        this.listener = listener;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public ClickableItem setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public int d() {
        return layoutId == 0 ? R.layout.row_simple_item : layoutId;
    }

    /**
     * Only models are compared. The listener and layout id are ignored.
     */
    @Override
    public boolean equals(Object inObject) {
        return (inObject instanceof ClickableItem
                && d_2.a(((ClickableItem)inObject).getModel(), model));
    }

    @Override
    public int hashCode() {
        return d_2.c(model);
    }

    @Override
    public void n(a adapter, RecyclerView.b0 holder, int position, List payloads) {
        bind(adapter, (ClickableItemViewHolder) holder, position, payloads);
    }

    /**
     * With no listener the holder is left untouched, so a recycled holder keeps the previous row's
     * content.
     */
    public void bind(a adapter, ClickableItemViewHolder holder, int position, List payloads) {
        if (listener != null) {
            listener.bindItem(model, adapter, holder, position);
        }
    }

    @Override
    public ClickableItemViewHolder j(View view, a adapter) {
        return new ClickableItemViewHolder(view, adapter);
    }

    public Object getModel() {
        return model;
    }

    /**
     * Used raw, the model is passed unchecked, so T must match the model's actual type.
     */
    public interface ClickableItemBinder<T> {
        void bindItem(T model, a adapter, ClickableItemViewHolder viewHolder, int position);
    }

    public static class ClickableItemViewHolder extends h.a.b.b {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;
        public final Switch accessorySwitch;
        public final IconTextView accessoryText;
        public final ViewGroup accessoryContainer;

        /**
         * findViewById returns null for ids missing from the layout. A custom layout needs every
         * view that the binder or setters touch.
         */
        public ClickableItemViewHolder(View view, a adapter) {
            super(view, adapter);

            image = view.findViewById(com.facebook.R.id.image);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);

            accessoryContainer = view.findViewById(R.id.accessory_container);
            accessoryText = view.findViewById(R.id.accessory_text);
            accessorySwitch = view.findViewById(R.id.accessory_switch);
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }

        public void setSubtitle(CharSequence text) {
            // Null or empty text hides the subtitle; otherwise it is set and shown.
            if (TextUtils.isEmpty(text)) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setText(text);
                subtitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Null or empty text hides the whole container, including the switch.
         */
        public void setAccessoryText(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                accessoryContainer.setVisibility(View.GONE);
            } else {
                accessoryText.setText(text);
                showAccessoryText();
            }
        }

        /**
         * Text and switch share one container and are never shown together.
         */
        public void showAccessoryText() {
            accessorySwitch.setVisibility(View.GONE);
            accessoryText.setVisibility(View.VISIBLE);
            accessoryContainer.setVisibility(View.VISIBLE);
        }

    }
}
