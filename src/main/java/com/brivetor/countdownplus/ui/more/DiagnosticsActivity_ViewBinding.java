/*
 * Looks up DiagnosticsActivity's toolbar title and ad container by ID in the given root, casting
 * each to its declared type, and nulls both on unbind; a missing or mistyped view makes the
 * constructor throw.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

public class DiagnosticsActivity_ViewBinding implements Unbinder {
  private DiagnosticsActivity target;

  public DiagnosticsActivity_ViewBinding(DiagnosticsActivity target, View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  @Override
  public void unbind() {
    DiagnosticsActivity target = this.target;
    // target is nulled just below, so any repeated unbind call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mBannerAdViewGroup = null;
  }
}
