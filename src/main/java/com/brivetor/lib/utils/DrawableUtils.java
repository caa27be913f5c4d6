/*
 * Builds drawables in code: a solid rounded rectangle, and a two-layer stack that places a given
 * drawable over a solid color.
 */
package com.brivetor.lib.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;

public abstract class DrawableUtils {

    public static GradientDrawable createRoundedDrawable(final Context context, final @Dimension int radius, final @ColorInt int color) {
        final GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        return gd;
    }

    public static LayerDrawable createLayeredDrawable(final Drawable drawable, final @ColorInt int backgroundColor) {
        // Layer 0 is the color background and layer 1 is the given drawable, drawn over it.
        final LayerDrawable layeredDrawable = new LayerDrawable(new Drawable[] { new ColorDrawable(backgroundColor), drawable });
        for (int i = 0, n = 2; i < n; i++) {
            // A layer without an id reports -1; each such layer gets a freshly generated id so it
            // can be looked up later by layer id. The loop bound of 2 matches the array size.
            if (layeredDrawable.getId(i) == -1) {
                layeredDrawable.setId(i, View.generateViewId());
            }
        }
        return layeredDrawable;
    }
}
