/*
 * Binds four HolidaysFragment view fields to views found by id under a source view, and clears
 * them again on unbind. findRequiredViewAsType throws if an id is missing or its view has the
 * wrong type, so the fragment_holidays layout must contain all four ids. unbind can succeed only
 * once per binding.
 */
package com.brivetor.countdownplus.ui.holidays;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.holidays.views.HolidaysViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.views.PagingTitleView;

public class HolidaysFragment_ViewBinding implements Unbinder {
  private HolidaysFragment target;

  public HolidaysFragment_ViewBinding(HolidaysFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mHolidayViewGroup = Utils.findRequiredViewAsType(source, R.id.holidays_view, "field 'mHolidayViewGroup'", HolidaysViewGroup.class);
    target.mPagingTitleView = Utils.findRequiredViewAsType(source, R.id.paging_title, "field 'mPagingTitleView'", PagingTitleView.class);
  }

  @Override
  public void unbind() {
    HolidaysFragment target = this.target;
    // The target is cleared on the first unbind, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, mHolidayViewGroup is null, which restoreScrollPosition checks before scrolling.
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mHolidayViewGroup = null;
    target.mPagingTitleView = null;
  }
}
