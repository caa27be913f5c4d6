/*
 * Fills SelectImageAssetActivity's toolbar title and ad container fields from the inflated view.
 * If either view is missing or of the wrong type, construction fails.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

public class SelectImageAssetActivity_ViewBinding implements Unbinder {
  private SelectImageAssetActivity target;

  public SelectImageAssetActivity_ViewBinding(SelectImageAssetActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  /**
   * Clears the target reference and both fields. A second call throws because target is already
   * null.
   */
  @Override
  public void unbind() {
    SelectImageAssetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mBannerAdViewGroup = null;
  }
}
