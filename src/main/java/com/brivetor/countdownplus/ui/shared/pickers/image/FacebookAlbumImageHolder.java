/*
 * Wraps a single FacebookAlbumImage in an immutable holder; its field is package-visible, not
 * public.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbumImage;

public final class FacebookAlbumImageHolder {

    final FacebookAlbumImage image;

    public FacebookAlbumImageHolder(FacebookAlbumImage image) {
        this.image = image;
    }

}
