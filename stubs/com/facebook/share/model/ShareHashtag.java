// Stand-in for the Facebook SDK (com.facebook.share.model.ShareHashtag).
package com.facebook.share.model;

public class ShareHashtag {

    private ShareHashtag() {
    }

    public static class Builder {
        /**
         * The hashtag is ignored here; the Facebook SDK keeps it for getHashtag.
         */
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
