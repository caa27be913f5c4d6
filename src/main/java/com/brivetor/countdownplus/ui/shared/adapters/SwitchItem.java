/*
 * Sectionable list row that carries a model under a header. Its holder offers an image, a title, a
 * subtitle and an accessory area that shows either a switch or icon text. The adapter asks
 * getLayoutRes for the row layout and creates a SwitchItemViewHolder that finds those views by id.
 * It then calls bind, which forwards to the ItemBinder only when one is present. Equality and hash
 * depend only on the model.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import android.graphics.drawable.Drawable;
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
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

public class SwitchItem<T, H extends IHeader> extends AbstractSectionableItem {
    private final T model;
    private final ItemBinder listener;
    private int layoutId = 0;

    public SwitchItem(T model, H header) {
        // The header goes to the sectionable base, which places this row in that header's section.
        super(header);
        this.model = model;
        listener = null;
    }

    @Override
    public int getLayoutRes() {
        // While layoutId is zero, the row uses row_simple_item.
        return layoutId == 0 ? R.layout.row_simple_item : layoutId;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject == this) return true;

        // Only the model is compared, so two rows with equal models under different headers are
        // equal.
        return inObject instanceof SwitchItem
                && Objects.equals(((SwitchItem)inObject).getModel(), model);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(model);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast assumes a holder made by createViewHolder below; any other holder type throws
        // ClassCastException.
        bind(adapter, (SwitchItemViewHolder) holder, position, payloads);
    }

    public void bind(FlexibleAdapter adapter, SwitchItemViewHolder holder, int position, List payloads) {
        if (listener != null) {
            listener.bind(model, adapter, holder, position);
        }
    }

    @Override
    public SwitchItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new SwitchItemViewHolder(view, adapter);
    }

    public T getModel() {
        return model;
    }

    public static class SwitchItemViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;
        public final Switch accessorySwitch;
        public final IconTextView accessoryText;
        public final ViewGroup accessoryContainer;

        public SwitchItemViewHolder(View view, FlexibleAdapter adapter) {
            // Views are found with findViewById, so a layout that lacks one of these ids leaves
            // that field null. Only setters for views present in the layout may then be called.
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
            if (TextUtils.isEmpty(text)) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setText(text);
                subtitle.setVisibility(View.VISIBLE);
            }
        }

        public void setImage(Drawable drawable) {
            // A null drawable hides the image without clearing the one it held.
            if (drawable == null) {
                image.setVisibility(View.GONE);
            } else {
                image.setImageDrawable(drawable);
                image.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Setting the state also puts the container in switch mode, which hides any accessory
         * text.
         */
        public void setChecked(boolean checked) {
            accessorySwitch.setChecked(checked);
            showAccessorySwitch();
        }

        public void setAccessoryText(CharSequence text) {
            // Empty text hides the container, switch included; otherwise the container shows the
            // text instead of the switch.
            if (TextUtils.isEmpty(text)) {
                accessoryContainer.setVisibility(View.GONE);
            } else {
                accessoryText.setText(text);
                showAccessoryText();
            }
        }

        public void toggle() {
            // Reads the switch's current state, so two toggles return it to where it started; the
            // switch is shown after each one.
            setChecked(!accessorySwitch.isChecked());
        }

        /**
         * The switch and the text share one container and are never visible together. Each show
         * method hides the other one and reveals the container.
         */
        public void showAccessorySwitch() {
            accessoryText.setVisibility(View.GONE);
            accessorySwitch.setVisibility(View.VISIBLE);
            accessoryContainer.setVisibility(View.VISIBLE);
        }

        public void showAccessoryText() {
            accessorySwitch.setVisibility(View.GONE);
            accessoryText.setVisibility(View.VISIBLE);
            accessoryContainer.setVisibility(View.VISIBLE);
        }

    }
}
