/*
 * Finds a CountdownSelectionFragment's list, search box and loading indicator in an inflated view
 * and stores them in the fragment's fields. unbind nulls those fields again and forgets the
 * fragment, so a second unbind throws.
 */
package com.brivetor.countdownplus.ui.widgets;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.wang.avi.AVLoadingIndicatorView;

public class CountdownSelectionFragment_ViewBinding implements Unbinder {
  private CountdownSelectionFragment target;

  public CountdownSelectionFragment_ViewBinding(CountdownSelectionFragment target, View source) {
    this.target = target;

    // The list is looked up under the platform list id, not an app id. A missing view, or one of
    // another type, makes the lookup fail with the quoted field name.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchView'", EditText.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    CountdownSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchView = null;
    target.mLoadingIndicatorView = null;
  }
}
