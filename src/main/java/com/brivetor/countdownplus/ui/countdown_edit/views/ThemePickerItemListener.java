/*
 * Per-item binder for ThemePickerView rows: when an item is bound, it casts the bound object to
 * WidgetType and hands everything to the picker it holds, through ThemePickerView.bindItemViewFor.
 */
package com.brivetor.countdownplus.ui.countdown_edit.views;

import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public final class ThemePickerItemListener implements ClickableItem.ClickableItemBinder {
  public final ThemePickerView themePicker;

  public ThemePickerItemListener(ThemePickerView themePicker) {
    this.themePicker = themePicker;
  }

  @Override
  public final void bindItem(Object item, FlexibleAdapter adapter, ClickableItem.ClickableItemViewHolder holder, int position) {
    // Any object that is not a WidgetType throws ClassCastException here.
    ThemePickerView.bindItemViewFor(themePicker, (WidgetType) item, adapter, holder, position);
  }
}
