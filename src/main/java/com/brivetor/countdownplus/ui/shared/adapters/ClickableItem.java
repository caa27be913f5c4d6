/*
 * Generic list row that carries a model object and hands all view filling to a
 * ClickableItemBinder. The adapter asks getLayoutRes for the row layout and builds a
 * ClickableItemViewHolder that finds the common row views by id. On each bind, it passes the
 * model, adapter, holder and position to the binder. Equality and hash depend only on the model,
 * so items wrapping equal models compare equal whatever binder or layout they use.
 */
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

import com.annimon.stream.Objects;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class ClickableItem<T> extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem {
    private final T model;
    /**
     * May be null; bind then does nothing, and the holder keeps whatever it last displayed.
     */
    private final ClickableItemBinder listener;
    /**
     * Zero means no custom layout, and getLayoutRes() then falls back to row_simple_item.
     */
    private int layoutId = 0;

    public ClickableItem(T model, ClickableItemBinder<T> listener) {
        this.model = model;
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained onto the constructor; it changes which layout
     * getLayoutRes reports.
     */
    public ClickableItem setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return layoutId == 0 ? R.layout.row_simple_item : layoutId;
    }

    @Override
    public boolean equals(Object inObject) {
        // A null argument fails the instanceof test, so equals(null) returns false without a
        // separate check.
        return (inObject instanceof ClickableItem
                && Objects.equals(((ClickableItem)inObject).getModel(), model));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(model);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast assumes a holder made by createViewHolder; any other holder type throws
        // ClassCastException.
        bind(adapter, (ClickableItemViewHolder) holder, position, payloads);
    }

    public void bind(FlexibleAdapter adapter, ClickableItemViewHolder holder, int position, List payloads) {
        if (listener != null) {
            listener.bindItem(model, adapter, holder, position);
        }
    }

    @Override
    public ClickableItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ClickableItemViewHolder(view, adapter);
    }

    public T getModel() {
        return model;
    }

    public interface ClickableItemBinder<T> {
        void bindItem(T model, FlexibleAdapter adapter, ClickableItemViewHolder viewHolder, int position);
    }

    public static class ClickableItemViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;
        public final Switch accessorySwitch;
        public final IconTextView accessoryText;
        public final ViewGroup accessoryContainer;

        /**
         * The lookups use findViewById, so a custom layout that lacks some of these ids leaves
         * those fields null. Only setters that touch views present in the layout may then be
         * called.
         */
        public ClickableItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            image = view.findViewById(com.brivetor.countdownplus.lite.R.id.image);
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
            // Null or empty text hides the subtitle and leaves its previous text in place.
            if (TextUtils.isEmpty(text)) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setText(text);
                subtitle.setVisibility(View.VISIBLE);
            }
        }

        public void setAccessoryText(CharSequence text) {
            // Empty text hides the whole accessory container, switch included; non-empty text also
            // puts the container into text mode.
            if (TextUtils.isEmpty(text)) {
                accessoryContainer.setVisibility(View.GONE);
            } else {
                accessoryText.setText(text);
                showAccessoryText();
            }
        }

        /**
         * The text and the switch share one container and are never shown together: showing the
         * text hides the switch.
         */
        public void showAccessoryText() {
            accessorySwitch.setVisibility(View.GONE);
            accessoryText.setVisibility(View.VISIBLE);
            accessoryContainer.setVisibility(View.VISIBLE);
        }

    }
}
