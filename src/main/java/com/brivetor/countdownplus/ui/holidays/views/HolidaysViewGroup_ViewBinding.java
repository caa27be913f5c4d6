/*
 * Fills HolidaysViewGroup's view fields from a layout and clears them again. The constructor looks
 * up each child of source by id and casts it into the matching package-visible field of the
 * target. unbind sets every one of those fields back to null, and it can run only once per
 * binding.
 */
package com.brivetor.countdownplus.ui.holidays.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class HolidaysViewGroup_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields; it is set to null on the first unbind.
   */
  private HolidaysViewGroup target;

  public HolidaysViewGroup_ViewBinding(HolidaysViewGroup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view has a different
    // type; the quoted field description is used in that error message.
    target.mPagingTitleView = Utils.findRequiredViewAsType(source, R.id.paging_title, "field 'mPagingTitleView'", PagingTitleView.class);
    // The empty and list containers use the platform ids android.R.id.empty and android.R.id.list
    // rather than app ids.
    target.mEmptyListContainer = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyListContainer'", EmptyListContainerLayout.class);
    target.mTutorialView = Utils.findRequiredViewAsType(source, R.id.listview_empty_not_enabled, "field 'mTutorialView'", EmptyDatasetTutorialView.class);
    target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicator'", AVLoadingIndicatorView.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", ViewGroup.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_container, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HolidaysViewGroup target = this.target;
    // The first call clears target, so a second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the view hierarchy be collected even while the
    // HolidaysViewGroup object stays alive.
    target.mPagingTitleView = null;
    target.mEmptyListContainer = null;
    target.mTutorialView = null;
    target.mLoadingIndicator = null;
    target.mLoadingText = null;
    target.mListContainer = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
