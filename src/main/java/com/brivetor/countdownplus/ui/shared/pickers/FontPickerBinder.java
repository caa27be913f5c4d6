/*
 * Row binder for the font list that hands each item, with its adapter, holder and position, to the
 * owning picker so the row is drawn in that font and shows the selection state.
 */
package com.brivetor.countdownplus.ui.shared.pickers;

import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

// Binds font items by delegating to the picker
public final class FontPickerBinder implements ClickableItem.ClickableItemBinder {
    public final FontPickerView picker;

    public FontPickerBinder(FontPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void bindItem(Object item, FlexibleAdapter flexAdapter, ClickableItem.ClickableItemViewHolder holder, int position) {
        // The item must be a Font; any other model throws ClassCastException here.
        FontPickerView.applyFontStyleTo(picker, (Font) item, flexAdapter, holder, position);
    }
}
