package com.brivetor.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivetor.countdownplus.lite.R;

/**
 * Container shown in place of an empty list. Its children take one of three roles by id: the
 * empty view (no_data, no_data_text), the tutorial or not-enabled view
 * (listview_empty_not_enabled) and the loading views (loading_indicator, loading_text), whose
 * own visibility stays with their owner. At most one of the empty and tutorial views is shown.
 */
public class EmptyListContainerLayout extends FrameLayout {

    private static final int[] EMPTY_IDS = { R.id.no_data, R.id.no_data_text };
    private static final int[] TUTORIAL_IDS = { R.id.listview_empty_not_enabled };

    public EmptyListContainerLayout(Context context) {
        super(context);
    }

    public EmptyListContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setVisibility(int[] ids, int visibility) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) view.setVisibility(visibility);
        }
    }

    private boolean hasAny(int[] ids) {
        for (int id : ids) {
            if (findViewById(id) != null) return true;
        }
        return false;
    }

    /**
     * Loading state: the empty and tutorial views are hidden, so only the loading views remain.
     */
    public void showLoading() {
        hideEmptyView();
    }

    /**
     * Shows the empty view and hides the tutorial view.
     */
    public void showEmptyView() {
        setVisibility(TUTORIAL_IDS, GONE);
        setVisibility(EMPTY_IDS, VISIBLE);
    }

    public void showEmpty() {
        showEmptyView();
    }

    /**
     * Hides both the empty and the tutorial view.
     */
    public void hideEmptyView() {
        setVisibility(EMPTY_IDS, GONE);
        setVisibility(TUTORIAL_IDS, GONE);
    }

    /**
     * Shows the tutorial view and hides the empty view.
     */
    public void showTutorialView() {
        setVisibility(EMPTY_IDS, GONE);
        setVisibility(TUTORIAL_IDS, VISIBLE);
    }

    /**
     * The error state shows the tutorial (not enabled) view when there is one, else the empty
     * view.
     */
    public void showError() {
        if (hasAny(TUTORIAL_IDS)) showTutorialView();
        else showEmptyView();
    }
}
