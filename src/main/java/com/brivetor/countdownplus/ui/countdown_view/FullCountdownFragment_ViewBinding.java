/*
 * Connects FullCountdownFragment's view fields to views found by id under a root view, and clears
 * them again on unbind. The constructor fills all ten fields in one pass. Each view is looked up
 * as required, so a missing id or a view of the wrong class fails there, with the quoted field
 * name in the message. unbind nulls the same ten fields, so the fragment no longer holds
 * references to those views.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.countdownplus.ui.shared.views.CountdownView;

public class FullCountdownFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private FullCountdownFragment target;

  public FullCountdownFragment_ViewBinding(FullCountdownFragment target, View source) {
    this.target = target;

    // mContainerView and mToolbar are fetched as plain Views, so only their presence is checked;
    // the other eight are also cast to the class passed in.
    target.mContainerView = Utils.findRequiredView(source, R.id.container, "field 'mContainerView'");
    target.mImageView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.image, "field 'mImageView'", ImageView.class);
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountdownView'", CountdownView.class);
    target.mToolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mEditImageView = Utils.findRequiredViewAsType(source, R.id.edit_image, "field 'mEditImageView'", AutoResizeTextView.class);
    target.mEditFontView = Utils.findRequiredViewAsType(source, R.id.edit_font, "field 'mEditFontView'", AutoResizeTextView.class);
    target.mEditTextColorView = Utils.findRequiredViewAsType(source, R.id.edit_text_color, "field 'mEditTextColorView'", AutoResizeTextView.class);
    target.mEditBackgroundColorView = Utils.findRequiredViewAsType(source, R.id.edit_bg_color, "field 'mEditBackgroundColorView'", AutoResizeTextView.class);
    target.mEditPositionView = Utils.findRequiredViewAsType(source, R.id.edit_position, "field 'mEditPositionView'", AutoResizeTextView.class);
    target.mPositionIndicator = Utils.findRequiredViewAsType(source, R.id.position_indicator, "field 'mPositionIndicator'", TextView.class);
  }

  @Override
  public void unbind() {
    FullCountdownFragment target = this.target;
    // Unbinding twice throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerView = null;
    target.mImageView = null;
    target.mCountdownView = null;
    target.mToolbar = null;
    target.mEditImageView = null;
    target.mEditFontView = null;
    target.mEditTextColorView = null;
    target.mEditBackgroundColorView = null;
    target.mEditPositionView = null;
    target.mPositionIndicator = null;
  }
}
