/*
 * Attaches a preset row's view holder to its layout. The constructor looks up the required image
 * view by id and stores it in the holder, and unbind releases that reference only once.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class PresetsColorPickerView$ColorHolder$ViewHolder_ViewBinding implements Unbinder {
  private PresetsColorPickerView.ColorHolder.ViewHolder target;

  public PresetsColorPickerView$ColorHolder$ViewHolder_ViewBinding(PresetsColorPickerView.ColorHolder.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the failure raised when the row layout lacks this id.
    target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'roundedImageView'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    PresetsColorPickerView.ColorHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundedImageView = null;
  }
}
