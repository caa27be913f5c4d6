/*
 * Finds the required banner ad group by id in the source view, assigns it to SettingsActvity, and
 * clears it on unbind.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;

public class SettingsActvity_ViewBinding implements Unbinder {
  private SettingsActvity target;

  public SettingsActvity_ViewBinding(SettingsActvity target, View source) {
    this.target = target;

    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  @Override public void unbind() {
    SettingsActvity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerAdViewGroup = null;
  }
}
