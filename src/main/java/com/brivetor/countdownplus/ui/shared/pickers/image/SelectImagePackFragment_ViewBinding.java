/*
 * Looks up the title, list and loading-indicator views in an inflated layout, assigns them to a
 * SelectImagePackFragment, and nulls those fields again on unbind.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SelectImagePackFragment_ViewBinding implements Unbinder {
  private SelectImagePackFragment target;

  public SelectImagePackFragment_ViewBinding(SelectImagePackFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, so the layout must
    // contain all three views.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.loading_indicator, "field 'mLoadingView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    SelectImagePackFragment target = this.target;
    // unbind works once: the target reference is cleared before the fields, so a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
