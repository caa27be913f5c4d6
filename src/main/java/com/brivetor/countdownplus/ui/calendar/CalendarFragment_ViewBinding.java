/*
 * Binds CalendarFragment's toolbar, title, calendar view group and paging title by id from the
 * inflated view, in the form ButterKnife.bind returns as an Unbinder. findRequiredViewAsType
 * throws when a view is missing or of the wrong type, so the layout must contain all four.
 */
package com.brivetor.countdownplus.ui.calendar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.views.CalendarViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.views.PagingTitleView;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mCalendarViewGroup = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarViewGroup'", CalendarViewGroup.class);
    target.mPagingTitleView = Utils.findRequiredViewAsType(source, R.id.paging_title, "field 'mPagingTitleView'", PagingTitleView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    // A second unbind fails here; the target is cleared first, so this binding cannot be used
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves all four view fields null after onDestroyView, so code that runs later must check
    // them, as scrollToNowIfNeeded does.
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mCalendarViewGroup = null;
    target.mPagingTitleView = null;
  }
}
