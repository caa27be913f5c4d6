package com.brivetor.countdownplus.ui.holidays;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds CountrySelectionFragment's list, search field and loading indicator from the inflated
 * sheet view and clears them again. The constructor looks each view up by id and checks its type,
 * and unbind nulls the fields and drops the target, so it can run once.
 */
public class CountrySelectionFragment_ViewBinding implements Unbinder {
  private CountrySelectionFragment target;

  public CountrySelectionFragment_ViewBinding(CountrySelectionFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is of another type; the
    // quoted field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchView'", EditText.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    CountrySelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchView = null;
    target.mLoadingIndicatorView = null;
  }
}
