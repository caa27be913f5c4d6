// Stand-in for the Facebook SDK (com.facebook.share.model.SharePhotoContent).
package com.facebook.share.model;

public final class SharePhotoContent extends ShareContent {

    private SharePhotoContent() {
    }

    public static class Builder {
        /**
         * Unlike the Facebook SDK, the photo here and the hashtag below are ignored.
         */
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
