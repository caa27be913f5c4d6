/*
 * Wraps a FacebookAlbumImage as a clickable list row: the model and click binder go to
 * ClickableItem, and the row uses the same image layout as ImagePackImageHolder, so album photos
 * render like pack images.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.model;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbumImage;
import com.brivetor.countdownplus.ui.shared.adapters.ClickableItem;

public class FacebookAlbumImageItem extends ClickableItem<FacebookAlbumImage> {

	public FacebookAlbumImageItem(FacebookAlbumImage image, ClickableItem.ClickableItemBinder<FacebookAlbumImage> binder) {
		super(image, binder);
	}

	public static FacebookAlbumImageItem of(FacebookAlbumImage image, ClickableItem.ClickableItemBinder<FacebookAlbumImage> binder) {
		return new FacebookAlbumImageItem(image, binder);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.row_image_pack_image;
	}
}
