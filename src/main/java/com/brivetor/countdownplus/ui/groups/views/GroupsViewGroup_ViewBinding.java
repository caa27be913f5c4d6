/*
 * Binds GroupsViewGroup's seven child-view fields from a source view and clears them again. The
 * constructor fetches each view by id, using platform ids for the empty view and the list, and
 * checks its type. unbind nulls every field and drops the target, so a second call is detected.
 */
package com.brivetor.countdownplus.ui.groups.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class GroupsViewGroup_ViewBinding implements Unbinder {
  private GroupsViewGroup target;

  public GroupsViewGroup_ViewBinding(GroupsViewGroup target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing under source or the view has another type, naming
    // the field in the message; fields assigned before a failing lookup stay set.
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
    GroupsViewGroup target = this.target;
    // The target reference is gone after the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyListContainer = null;
    target.mTutorialView = null;
    target.mLoadingIndicator = null;
    target.mLoadingText = null;
    target.mListContainer = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
