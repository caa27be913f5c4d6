/*
 * Assigns AboutFragment's eight bound view fields from the inflated root and nulls them on unbind.
 * Typed lookups cast to TextView or IconTextView, while the four social buttons are fetched as
 * plain Views. A missing ID makes the constructor throw, with the field named in the message.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.mAppInfo = Utils.findRequiredViewAsType(source, R.id.app_info, "field 'mAppInfo'", TextView.class);
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'mCompanyName'", TextView.class);
    // Plain findRequiredView is enough here because these fields are declared as View, so no cast
    // is needed.
    target.mFacebookBtn = Utils.findRequiredView(source, R.id.facebook_btn, "field 'mFacebookBtn'");
    target.mInstagramBtn = Utils.findRequiredView(source, R.id.instagram_btn, "field 'mInstagramBtn'");
    target.mTwitterBtn = Utils.findRequiredView(source, R.id.twitter_btn, "field 'mTwitterBtn'");
    target.mYoutubeBtn = Utils.findRequiredView(source, R.id.youtube_btn, "field 'mYoutubeBtn'");
    target.mRateUs = Utils.findRequiredViewAsType(source, R.id.rate_us, "field 'mRateUs'", IconTextView.class);
    target.mCopyright = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'mCopyright'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails here;
    // AboutFragment.onDestroyView makes the single call per bound view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppInfo = null;
    target.mCompanyName = null;
    target.mFacebookBtn = null;
    target.mInstagramBtn = null;
    target.mTwitterBtn = null;
    target.mYoutubeBtn = null;
    target.mRateUs = null;
    target.mCopyright = null;
  }
}
