// Stand-in for TabLayoutSelectionEvent of com.jakewharton.rxbinding2:rxbinding-design (see
// RxTabLayout beside it), on the material TabLayout: a tab was selected or reselected.
package com.jakewharton.rxbinding2.support.design.widget;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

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
