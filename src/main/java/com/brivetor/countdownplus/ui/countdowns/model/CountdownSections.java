/*
 * Holds four countdown lists and answers whether any or all of them are empty and how many
 * countdowns they hold in total. The constructor passes each list through
 * CollectionUtils.nullToEmpty. size() depends on that, because it calls size() on every list
 * without a null check.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.List;

/**
 * Countdowns split into in-progress, upcoming, ongoing and archived lists, all built against one refresh
 * time.
 */
public class CountdownSections {

    public final List<Countdown> inProgressItems;
    public final List<Countdown> upcomingItems;
    public final List<Countdown> ongoingItems;
    public final List<Countdown> archivedItems;

    /**
     * Arguments are taken positionally in the order in-progress, upcoming, ongoing, archived, so
     * the order a caller uses decides which section each list lands in.
     */
    public CountdownSections(List<Countdown> inProgressItems, List<Countdown> upcomingItems,
                             List<Countdown> ongoingItems,
                             List<Countdown> archivedItems) {
        this.inProgressItems = CollectionUtils.nullToEmpty(inProgressItems);
        this.upcomingItems = CollectionUtils.nullToEmpty(upcomingItems);
        this.ongoingItems = CollectionUtils.nullToEmpty(ongoingItems);
        this.archivedItems = CollectionUtils.nullToEmpty(archivedItems);
    }

    /**
     * True when the list holds at least one countdown; each of the four has-methods checks only
     * its own list.
     */
    public boolean hasInProgressItems() {
        return !CollectionUtils.isEmpty(inProgressItems);
    }

    public boolean hasOngoingItems() {
        return !CollectionUtils.isEmpty(ongoingItems);
    }

    public boolean hasArchivedItems() {
        return !CollectionUtils.isEmpty(archivedItems);
    }

    public boolean hasUpcomingItems() {
        return !CollectionUtils.isEmpty(upcomingItems);
    }

    /**
     * True only when all four lists are empty; a single countdown in any of them makes it false.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(inProgressItems) &&
                CollectionUtils.isEmpty(upcomingItems) &&
                CollectionUtils.isEmpty(ongoingItems) &&
                CollectionUtils.isEmpty(archivedItems);
    }

    /**
     * For example, 2 in progress, 1 upcoming, 0 ongoing and 3 archived give 6.
     */
    public int size() {
        return inProgressItems.size() + upcomingItems.size() + ongoingItems.size() + archivedItems.size();
    }
}
