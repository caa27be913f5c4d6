/*
 * Binds the five child views of CountdownsViewGroup by id from a given root view and clears them
 * again on unbind. Each lookup throws at once if its view is missing or of another type, so a
 * layout mismatch shows up in the constructor rather than later as a null field. unbind clears the
 * same five fields and throws if called a second time.
 */
package com.brivetor.countdownplus.ui.countdowns.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.EmptyDatasetTutorialView;
import com.brivetor.lib.view.EmptyListContainerLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class CountdownsViewGroup_ViewBinding implements Unbinder {
  private CountdownsViewGroup target;

  public CountdownsViewGroup_ViewBinding(CountdownsViewGroup target, View source) {
    // The target is kept only so unbind can null out the same fields later.
    this.target = target;

    target.mEmptyListContainer = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mEmptyListContainer'", EmptyListContainerLayout.class);
    target.mTutorialView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mTutorialView'", EmptyDatasetTutorialView.class);
    target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicator'", AVLoadingIndicatorView.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountdownsViewGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw above instead of clearing fields
    // twice.
    this.target = null;

    target.mEmptyListContainer = null;
    target.mTutorialView = null;
    target.mLoadingIndicator = null;
    target.mLoadingText = null;
    target.mRecyclerView = null;
  }
}
