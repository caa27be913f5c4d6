package com.brivetor.countdownplus.ui.shared.adapters;

import eu.davidea.flexibleadapter.a;

public interface ItemBinder<T> {
    /**
     * Position is boxed, so an int argument is autoboxed.
     */
    void bind(T model, a adapter, h.a.b.b viewHolder, Integer position);
}
