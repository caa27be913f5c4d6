/*
 * Assigns CalendarViewGroup's seven view fields by finding each id in the source view and checking
 * its type, and clears them again on unbind. Binding happens once per instance, and unbind sets
 * every field back to null so the views can be released; a second unbind throws.
 */
package com.brivetor.countdownplus.ui.calendar.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CalendarViewGroup_ViewBinding implements Unbinder {
  private CalendarViewGroup target;

  public CalendarViewGroup_ViewBinding(CalendarViewGroup target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has a
    // different type.
    target.mPagingTitleView = Utils.findRequiredViewAsType(source, R.id.paging_title, "field 'mPagingTitleView'", PagingTitleView.class);
    target.mEmptyListContainer = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyListContainer'", EmptyListContainerLayout.class);
    target.mTutorialView = Utils.findRequiredViewAsType(source, R.id.listview_empty_not_enabled, "field 'mTutorialView'", EmptyDatasetTutorialView.class);
    target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicator'", AVLoadingIndicatorView.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CalendarViewGroup target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagingTitleView = null;
    target.mEmptyListContainer = null;
    target.mTutorialView = null;
    target.mLoadingIndicator = null;
    target.mLoadingText = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
