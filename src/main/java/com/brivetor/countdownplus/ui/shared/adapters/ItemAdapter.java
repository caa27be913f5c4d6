/*
 * FlexibleAdapter fixed to AbstractFlexibleItem, so one list can mix headers, clickable rows and
 * other item kinds.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import java.util.List;

public class ItemAdapter extends eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> {

    public ItemAdapter(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items) {
        super(items);
    }
}
