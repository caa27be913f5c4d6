package com.brivetor.countdownplus.ui.shared.adapters;

import java.util.List;

/**
 * Adapter over the given items, with no behaviour of its own.
 */
public class ItemAdapter extends eu.davidea.flexibleadapter.a<eu.davidea.flexibleadapter.e.a> {

    public ItemAdapter(List<eu.davidea.flexibleadapter.e.a> items) {
        super(items);
    }
}
