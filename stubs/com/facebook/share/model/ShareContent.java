// Stand-in for the Facebook SDK (com.facebook.share.model.ShareContent): base of share contents.
package com.facebook.share.model;

import androidx.annotation.Nullable;

public abstract class ShareContent {

    private final ShareHashtag shareHashtag;

    protected ShareContent(@Nullable ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    @Nullable
    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
