/*
 * Puts the same spacing on all four sides of every RecyclerView item. Neighbouring items therefore
 * sit two spacings apart, while the list edges get one spacing.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Resolves a dimension resource to whole pixels, so the spacing follows the screen density.
     */
    public SpacingItemDecoration(Context context, int resId) {
        this(context.getResources().getDimensionPixelSize(resId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
