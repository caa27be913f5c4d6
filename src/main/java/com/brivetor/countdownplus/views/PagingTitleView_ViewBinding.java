/*
 * Binding class for PagingTitleView. The constructor assigns the next, previous and title views
 * found in the source view to the target's fields, and each lookup fails with the quoted field
 * name if the view is missing or of the wrong type.
 */
package com.brivetor.countdownplus.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class PagingTitleView_ViewBinding implements Unbinder {
  private PagingTitleView target;

  public PagingTitleView_ViewBinding(PagingTitleView target, View source) {
    this.target = target;

    target.mNextView = Utils.findRequiredViewAsType(source, R.id.btn_next_month, "field 'mNextView'", ImageView.class);
    target.mPrevView = Utils.findRequiredViewAsType(source, R.id.btn_prev_month, "field 'mPrevView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    PagingTitleView target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNextView = null;
    target.mPrevView = null;
    target.mTitleView = null;
  }
}
