package com.brivetor.countdownplus.ui.countdowns.model;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.List;

/**
 * Countdowns split into past, today, future and archived lists, all built against one refresh
 * time.
 */
public class CountdownSections {

    public final List<Countdown> pastItems;
    public final List<Countdown> todayItems;
    public final List<Countdown> futureItems;
    public final List<Countdown> archivedItems;

    public CountdownSections(List<Countdown> pastItems, List<Countdown> todayItems,
                             List<Countdown> futureItems,
                             List<Countdown> archivedItems) {
        // size() dereferences every list, so these fields must never hold null.
        this.pastItems = CollectionUtils.nullToEmpty(pastItems);
        this.todayItems = CollectionUtils.nullToEmpty(todayItems);
        this.futureItems = CollectionUtils.nullToEmpty(futureItems);
        this.archivedItems = CollectionUtils.nullToEmpty(archivedItems);
    }

    public boolean hasPastItems() {
        return !CollectionUtils.isEmpty(pastItems);
    }

    public boolean hasFutureItems() {
        return !CollectionUtils.isEmpty(futureItems);
    }

    public boolean hasArchivedItems() {
        return !CollectionUtils.isEmpty(archivedItems);
    }

    public boolean hasTodayItems() {
        return !CollectionUtils.isEmpty(todayItems);
    }

    /**
     * True only when all four lists are empty. Archived items alone make this false.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(pastItems) &&
                CollectionUtils.isEmpty(todayItems) &&
                CollectionUtils.isEmpty(futureItems) &&
                CollectionUtils.isEmpty(archivedItems);
    }

    /**
     * For example, 2 past, 1 today, 0 future and 3 archived give 6.
     */
    public int size() {
        return pastItems.size() + todayItems.size() + futureItems.size() + archivedItems.size();
    }
}
