/*
 * Fills AboutActivity's two annotated view fields from views found by ID in the given root,
 * casting each to its declared type, and clears them on unbind. findRequiredViewAsType throws if a
 * view is missing or of the wrong type.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // target is nulled below on the first call, so a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mBannerAdViewGroup = null;
  }
}
