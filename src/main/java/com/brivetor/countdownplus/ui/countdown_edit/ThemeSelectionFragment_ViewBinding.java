/*
 * Looks up the title TextView and the list RecyclerView of a ThemeSelectionFragment by id, using
 * the required-view helpers, and clears both on unbind.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class ThemeSelectionFragment_ViewBinding implements Unbinder {
    private ThemeSelectionFragment target;

    public ThemeSelectionFragment_ViewBinding(ThemeSelectionFragment target, View source) {
        this.target = target;

        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ThemeSelectionFragment target = this.target;
        // The target is nulled after the first unbind, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;
        target.mRecyclerView = null;
    }
}
