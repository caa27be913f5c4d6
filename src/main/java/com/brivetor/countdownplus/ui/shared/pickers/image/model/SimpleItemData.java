/*
 * Immutable value holder for one simple row: an icon as both a resource id and a Drawable, a
 * title, and a subtitle that may be null.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.model;

import android.graphics.drawable.Drawable;

public class SimpleItemData {

	public final int iconRes;
	public final Drawable icon;
	public final CharSequence title;
	public final String subtitle;

	public SimpleItemData(int iconRes, Drawable icon, CharSequence title, String subtitle) {
		this.iconRes = iconRes;
		this.icon = icon;
		this.title = title;
		this.subtitle = subtitle;
	}
}
