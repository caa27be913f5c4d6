/*
 * Connects ShareDialog's nine view fields to views found by id under the source view, and clears
 * them again in unbind. Each lookup is required, so a missing view or one of the wrong type fails
 * at bind time, and the quoted field name in each call identifies which one.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class ShareDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ShareDialog target;

    public ShareDialog_ViewBinding(final ShareDialog target, final View source) {
        this.target = target;
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mImageCaptionText = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.image_caption, "field 'mImageCaptionText'", TextView.class);
        target.mFacebookBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_via_facebook, "field 'mFacebookBtn'", TextView.class);
        target.mInstagramBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_via_instagram, "field 'mInstagramBtn'", TextView.class);
        target.mTwitterBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_via_twitter, "field 'mTwitterBtn'", TextView.class);
        target.mSmsBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_via_sms, "field 'mSmsBtn'", TextView.class);
        target.mEmailBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_via_email, "field 'mEmailBtn'", TextView.class);
        target.mPhotosBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_to_gallery, "field 'mPhotosBtn'", TextView.class);
        target.mMoreBtn = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.share_more, "field 'mMoreBtn'", TextView.class);
    }

    /**
     * Can be called only once; a second call throws IllegalStateException. It nulls every view
     * field, so the dialog no longer references its views and any later access to them sees null.
     */
    @Override
    public void unbind() {
        final ShareDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mImageView = null;
        target.mImageCaptionText = null;
        target.mFacebookBtn = null;
        target.mInstagramBtn = null;
        target.mTwitterBtn = null;
        target.mSmsBtn = null;
        target.mEmailBtn = null;
        target.mPhotosBtn = null;
        target.mMoreBtn = null;
    }
}
