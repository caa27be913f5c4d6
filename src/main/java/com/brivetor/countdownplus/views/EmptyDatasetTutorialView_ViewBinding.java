/*
 * Binding class for EmptyDatasetTutorialView. The constructor looks up the image, the text and the
 * button inside the source view and assigns them to the view's fields. unbind clears those fields
 * and drops the target.
 */
package com.brivetor.countdownplus.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class EmptyDatasetTutorialView_ViewBinding implements Unbinder {
  private EmptyDatasetTutorialView target;

  public EmptyDatasetTutorialView_ViewBinding(EmptyDatasetTutorialView target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTextView'", IconTextView.class);
    target.mCtaButton = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.cta_button, "field 'mCtaButton'", Button.class);
  }

  @Override
  public void unbind() {
    EmptyDatasetTutorialView target = this.target;
    // The target is nulled on the first unbind, so calling unbind again throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
    target.mCtaButton = null;
  }
}
