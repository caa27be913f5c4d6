/*
 * Wraps a FacebookAlbum as a clickable list row, passing the model and click binder to
 * ClickableItem; of is a static shorthand for the constructor, and rows use the largest
 * simple-item layout.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.model;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbum;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;

public class FacebookAlbumItem extends ClickableItem<FacebookAlbum> {

	public FacebookAlbumItem(FacebookAlbum album, ClickableItem.ClickableItemBinder<FacebookAlbum> binder) {
		super(album, binder);
	}

	public static FacebookAlbumItem of(FacebookAlbum album, ClickableItem.ClickableItemBinder<FacebookAlbum> binder) {
		return new FacebookAlbumItem(album, binder);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.row_simple_item_largest;
	}

}
