/*
 * Binds and releases the two views of an ImagePackImageHolder.ViewHolder by id: the constructor
 * finds the image and download indicator under the source view and stores them on the holder, and
 * unbind sets them back to null.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image.model;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class ImagePackImageHolder$ViewHolder_ViewBinding implements Unbinder {
  private ImagePackImageHolder.ViewHolder target;

  public ImagePackImageHolder$ViewHolder_ViewBinding(ImagePackImageHolder.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.downloadIndicator = Utils.findRequiredView(source, com.brivetor.countdownplus.lite.R.id.download_indicator,
        "field 'downloadIndicator'");
  }

  @Override
  public void unbind() {
    ImagePackImageHolder.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.downloadIndicator = null;
  }
}
