package com.jakewharton.rxbinding2.support.design.widget;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * Own shim for RxBinding's rxbinding-design TabLayoutSelectionEvent (material TabLayout): a tab
 * was selected or reselected.
 */
public final class TabLayoutSelectionEvent {

    private final TabLayout.Tab tab;

    TabLayoutSelectionEvent(@NonNull TabLayout.Tab tab) {
        this.tab = tab;
    }

    @NonNull
    public TabLayout.Tab tab() {
        return tab;
    }
}
