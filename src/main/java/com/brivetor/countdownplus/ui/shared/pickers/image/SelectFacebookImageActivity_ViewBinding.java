/*
 * Binds the three view fields of SelectFacebookImageActivity from the content view and later
 * clears them. The constructor looks up container, loading_indicator and ads inside the given view
 * and fails if any is missing or has the wrong type. unbind nulls the fields and the stored
 * target, so calling it twice throws IllegalStateException.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.wang.avi.AVLoadingIndicatorView;

public class SelectFacebookImageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null after unbind, which marks the binding as cleared.
   */
  private SelectFacebookImageActivity target;

  @UiThread
  public SelectFacebookImageActivity_ViewBinding(SelectFacebookImageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and names the
    // field in the message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", AVLoadingIndicatorView.class);
    target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFacebookImageActivity target = this.target;
    // Rejects a second unbind. The target is dropped before the fields are cleared, so this
    // binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mLoadingIndicatorView = null;
    target.mBannerAdViewGroup = null;
  }
}
