/*
 * Assigns the activity's banner-ad container from the view with id ads, failing if that view is
 * missing or is not a BannerAdViewGroup. unbind clears the field and throws if called twice.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;

public class EditThemeActivity_ViewBinding implements Unbinder {
  private EditThemeActivity target;

  public EditThemeActivity_ViewBinding(EditThemeActivity target, View source) {
    this.target = target;

    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  @Override
  public void unbind() {
    EditThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerAdViewGroup = null;
  }
}
