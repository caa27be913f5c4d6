/*
 * Turns the app bar's raw vertical offset into three states and calls the abstract onStateChanged
 * only when the state differs from the last one.
 */
package com.brivetor.countdownplus.ui.main;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public static final int EXPANDING = 0;
    public static final int COLLAPSED = 1;
    public static final int EXPANDED = 2;

    /**
     * Starts equal to EXPANDING (0), so a first offset partway through scrolling produces no
     * callback.
     */
    private int currentState = 0;

    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means fully expanded. With a total scroll range of 300, an offset of -300
        // counts as collapsed and -150 as expanding; Math.abs makes the sign irrelevant.
        if (i == 0) {
            if (currentState != EXPANDED) onStateChanged(appBarLayout, EXPANDED);
            currentState = EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != COLLAPSED) onStateChanged(appBarLayout, COLLAPSED);
            currentState = COLLAPSED;
        } else {
            if (currentState != EXPANDING) onStateChanged(appBarLayout, EXPANDING);
            currentState = EXPANDING;
        }
    }

    /**
     * Any value other than the three constants maps to "Invalid".
     */
    public static String stateName(int newState) {
        switch (newState) {
            case COLLAPSED: return "Collapsed";
            case EXPANDED: return "Expanded";
            case EXPANDING: return "Expanding";
            default: return "Invalid";
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, int newState);
}
