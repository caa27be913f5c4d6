// Stand-in for the Facebook SDK (com.facebook.share.model.SharePhoto).
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {

    private SharePhoto() {
    }

    public static final class Builder {
        /**
         * Ignored here, like the flag below; the Facebook SDK keeps both.
         */
        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
