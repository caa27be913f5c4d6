/*
 * Binds CountdownsFragment's app bar, toolbar, title, profile header and list view fields to views
 * found by id under a root view, and clears them again on unbind.
 */
package com.brivetor.countdownplus.ui.countdowns;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdowns.views.CountdownsViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.views.ProfileHeaderView;
import com.google.android.material.appbar.AppBarLayout;

public class CountdownsFragment_ViewBinding implements Unbinder {
  private CountdownsFragment target;

  /**
   * Each lookup must find a view of the stated type under source, or ButterKnife throws; the
   * quoted field name is what appears in that error.
   */
  public CountdownsFragment_ViewBinding(CountdownsFragment target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mProfileHeaderView = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'mProfileHeaderView'", ProfileHeaderView.class);
    target.mCountdownsViewGroup = Utils.findRequiredViewAsType(source, R.id.countdowns_view, "field 'mCountdownsViewGroup'", CountdownsViewGroup.class);
  }

  /**
   * Clearing target first makes a second unbind throw, and nulling the fields drops the fragment's
   * references to the bound views.
   */
  @Override
  public void unbind() {
    CountdownsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mProfileHeaderView = null;
    target.mCountdownsViewGroup = null;
  }
}
