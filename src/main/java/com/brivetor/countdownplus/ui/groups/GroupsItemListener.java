package com.brivetor.countdownplus.ui.groups;

/**
 * GroupsViewGroup holds implementers only weakly, so they must be referenced elsewhere.
 */
public interface GroupsItemListener {
    /**
     * Called when the item at the given position of the groups list is clicked.
     *
     * @param position The position of the item which was clicked.
     * @return the value passed back to the list adapter's click callback.
     */
    boolean onItemClick(int position);
}
