/*
 * Connects the activity's annotated view fields to views in the inflated layout, failing fast when
 * a required view is missing, and clears those fields again on unbind.
 */
package com.brivetor.countdownplus.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;

public class BaseConfigureSingleWidgetActivity_ViewBinding implements Unbinder {
  private BaseConfigureSingleWidgetActivity target;

  public BaseConfigureSingleWidgetActivity_ViewBinding(BaseConfigureSingleWidgetActivity target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids throws instead of leaving a
    // null field; the AsType variants also cast to the field's type.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPagerEx.class);
    target.mPrevBtn = Utils.findRequiredView(source, R.id.btn_prev, "field 'mPrevBtn'");
    target.mNextBtn = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn'");
    target.mCountdownTextView = Utils.findRequiredViewAsType(source, R.id.countdown_select, "field 'mCountdownTextView'", TextView.class);
    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  @Override
  public void unbind() {
    BaseConfigureSingleWidgetActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mViewPager = null;
    target.mPrevBtn = null;
    target.mNextBtn = null;
    target.mCountdownTextView = null;
    target.mBannerAdViewGroup = null;
  }
}
