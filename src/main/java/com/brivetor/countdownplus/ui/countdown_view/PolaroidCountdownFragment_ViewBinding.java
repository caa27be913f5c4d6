/*
 * Connects PolaroidCountdownFragment's seven @BindView fields to views under a root view, and
 * releases them on unbind. Every lookup is required, so a missing id or a view of the wrong class
 * fails while binding, and the message names the quoted field.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.countdownplus.lite.R;

public class PolaroidCountdownFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until the first unbind call.
   */
  private PolaroidCountdownFragment target;

  public PolaroidCountdownFragment_ViewBinding(PolaroidCountdownFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mCountView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.count, "field 'mCountView'", AutoResizeTextView.class);
    // mToolbar is fetched without a class check; the fragment only needs it as a View to change
    // its visibility.
    target.mToolbar = Utils.findRequiredView(source, com.brivetor.countdownplus.lite.R.id.toolbar, "field 'mToolbar'");
    target.mEditImageView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.edit_image, "field 'mEditImageView'", AutoResizeTextView.class);
    target.mEditNumbersFontView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.edit_numbers_font, "field 'mEditNumbersFontView'", AutoResizeTextView.class);
    target.mEditLabelsFontView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.edit_labels_font, "field 'mEditLabelsFontView'", AutoResizeTextView.class);
    target.mEditTextColorView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.edit_text_color, "field 'mEditTextColorView'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    PolaroidCountdownFragment target = this.target;
    // A second unbind throws IllegalStateException rather than nulling the fields of a target that
    // was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mCountView = null;
    target.mToolbar = null;
    target.mEditImageView = null;
    target.mEditNumbersFontView = null;
    target.mEditLabelsFontView = null;
    target.mEditTextColorView = null;
  }
}
