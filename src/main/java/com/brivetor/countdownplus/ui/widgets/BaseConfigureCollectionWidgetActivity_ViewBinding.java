/*
 * Connects the configure activity's view fields to views found by id in a source view, and clears
 * them again on unbind. The constructor fills all eleven fields, and each lookup is required, so a
 * missing view, or one of the wrong type for the typed lookups, fails at bind time instead of
 * later.
 */
package com.brivetor.countdownplus.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;

public class BaseConfigureCollectionWidgetActivity_ViewBinding implements Unbinder {
  private BaseConfigureCollectionWidgetActivity target;

  /**
   * Must run on the UI thread, after the layout holding these ids has been set.
   */
  @UiThread
  public BaseConfigureCollectionWidgetActivity_ViewBinding(BaseConfigureCollectionWidgetActivity target,
      View source) {
    this.target = target;

    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPagerEx.class);
    // The Prev and Next buttons are looked up as plain Views, so any view type is accepted.
    target.mPrevBtn = Utils.findRequiredView(source, R.id.btn_prev, "field 'mPrevBtn'");
    target.mNextBtn = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn'");
    target.mManualCheckGroup = Utils.findRequiredViewAsType(source, R.id.manual_group, "field 'mManualCheckGroup'", ViewGroup.class);
    target.mChkAllEvents = Utils.findRequiredViewAsType(source, R.id.chk_all, "field 'mChkAllEvents'", CheckBox.class);
    target.mChkInProgressEvents = Utils.findRequiredViewAsType(source, R.id.chk_in_progress, "field 'mChkInProgressEvents'", CheckBox.class);
    target.mChkUpcomingEvents = Utils.findRequiredViewAsType(source, R.id.chk_upcoming, "field 'mChkUpcomingEvents'", CheckBox.class);
    target.mChkOngoingEvents = Utils.findRequiredViewAsType(source, R.id.chk_ongoing, "field 'mChkOngoingEvents'", CheckBox.class);
    target.mChkPastEvents = Utils.findRequiredViewAsType(source, R.id.chk_past, "field 'mChkPastEvents'", CheckBox.class);
    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  /**
   * Can run only once: the target is cleared first, so a second call finds null and throws.
   */
  @Override
  public void unbind() {
    BaseConfigureCollectionWidgetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mToolbarTitle = null;
    target.mViewPager = null;
    target.mPrevBtn = null;
    target.mNextBtn = null;
    target.mManualCheckGroup = null;
    target.mChkAllEvents = null;
    target.mChkInProgressEvents = null;
    target.mChkUpcomingEvents = null;
    target.mChkOngoingEvents = null;
    target.mChkPastEvents = null;
    target.mBannerAdViewGroup = null;
  }
}
