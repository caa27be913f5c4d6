/*
 * Callback that fills a FlexibleViewHolder from a model; SwitchItem passes it the row's position.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public interface ItemBinder<T> {
    void bind(T model, FlexibleAdapter adapter, eu.davidea.viewholders.FlexibleViewHolder viewHolder, Integer position);
}
