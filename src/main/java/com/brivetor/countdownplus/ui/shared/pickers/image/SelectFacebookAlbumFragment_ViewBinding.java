/*
 * Binds the three view fields of SelectFacebookAlbumFragment from an inflated layout and later
 * clears them. The constructor looks up title, list and loading_indicator inside the given view
 * and fails if any is missing or has the wrong type. unbind nulls the fields and the stored
 * target, so calling it twice throws IllegalStateException.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SelectFacebookAlbumFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null after unbind, which marks the binding as cleared.
   */
  private SelectFacebookAlbumFragment target;

  @UiThread
  public SelectFacebookAlbumFragment_ViewBinding(SelectFacebookAlbumFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and names the
    // field in the message.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.loading_indicator, "field 'mLoadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFacebookAlbumFragment target = this.target;
    // Rejects a second unbind. The target reference is dropped before the fields are cleared, so
    // this binding no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mRecyclerView = null;
    target.mLoadingIndicatorView = null;
  }
}
