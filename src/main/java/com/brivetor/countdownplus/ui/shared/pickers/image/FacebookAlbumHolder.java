/*
 * Wraps one FacebookAlbum in an immutable holder whose field is package-visible.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbum;

public final class FacebookAlbumHolder {

    final FacebookAlbum album;

    public FacebookAlbumHolder(FacebookAlbum album) {
        this.album = album;
    }

}
