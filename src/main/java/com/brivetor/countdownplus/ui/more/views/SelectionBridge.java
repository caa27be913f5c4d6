/*
 * Adapts ClickableItem's binder callback to EditProfilePickerView. It casts the item model to an
 * Integer id and forwards the call to the view's static bindItem, with the adapter position as the
 * last argument.
 */
package com.brivetor.countdownplus.ui.more.views;

import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public final class SelectionBridge implements ClickableItem.ClickableItemBinder {
    public final EditProfilePickerView view;

    public SelectionBridge(EditProfilePickerView view) {
      this.view = view;
    }

    @Override
    public final void bindItem(Object model, FlexibleAdapter adapter, ClickableItem.ClickableItemViewHolder holder, int position) {
      // The cast throws ClassCastException if a model is not an Integer.
      EditProfilePickerView.bindItem(this.view, (Integer) model, adapter, holder, position);
    }
}
