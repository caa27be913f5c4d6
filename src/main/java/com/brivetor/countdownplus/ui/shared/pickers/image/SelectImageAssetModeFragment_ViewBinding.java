/*
 * Assigns SelectImageAssetModeFragment's title and list fields from its view. A missing view or a
 * wrong type makes construction fail, and onDestroyView's unbind releases both.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class SelectImageAssetModeFragment_ViewBinding implements Unbinder {
  private SelectImageAssetModeFragment target;

  public SelectImageAssetModeFragment_ViewBinding(SelectImageAssetModeFragment target,
      View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Works only once: it clears target and then both fields, so a second call throws.
   */
  @Override
  public void unbind() {
    SelectImageAssetModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mRecyclerView = null;
  }
}
