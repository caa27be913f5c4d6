/*
 * ButterKnife binding for BannerAdViewGroup: finds the MoPub and AdMob views by id with a type
 * check and clears them on unbind; the Facebook view is not bound here.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

public class BannerAdViewGroup_ViewBinding implements Unbinder {

  private BannerAdViewGroup target;

  public BannerAdViewGroup_ViewBinding(BannerAdViewGroup target, View source) {
    this.target = target;

    target.mMopubAdView = Utils.findRequiredViewAsType(source, R.id.banner_mopub, "field 'mMopubAdView'", MoPubView.class);
    target.mAdmobAdview = Utils.findRequiredViewAsType(source, R.id.banner_admob, "field 'mAdmobAdview'", AdView.class);
  }

  @Override
  public void unbind() {
    BannerAdViewGroup target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMopubAdView = null;
    target.mAdmobAdview = null;
  }
}
