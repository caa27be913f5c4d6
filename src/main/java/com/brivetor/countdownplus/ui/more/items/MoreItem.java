/*
 * Immutable model for one row of the "more" list: an optional remote image URL, a local icon, a
 * title, a subtitle and an action that runs against MoreFragment. MoreItemCell reads these fields
 * to draw the row.
 */
package com.brivetor.countdownplus.ui.more.items;

import android.graphics.drawable.Drawable;

import com.brivetor.countdownplus.ui.more.MoreFragment;

import lib.functional.Action;

public class MoreItem {

    public final String imageUrl;
    public final Drawable icon;
    public final CharSequence title;
    public final CharSequence subtitle;
    public final Action<MoreFragment> action;

    /**
     * Leaves imageUrl null, so MoreItemCell always shows the local icon for items built here.
     */
    public MoreItem(Drawable icon, CharSequence title, CharSequence subtitle, Action<MoreFragment> action) {
        this.imageUrl = null;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
    }

    public MoreItem(String imageUrl, Drawable icon, CharSequence title, CharSequence subtitle, Action<MoreFragment> action) {
        this.imageUrl = imageUrl;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
    }

}
