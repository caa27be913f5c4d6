/*
 * Attaches the RGB picker's three labels and three sliders to their layout views. The constructor
 * looks up each required id, casts it to the field's type and assigns it to the picker, and unbind
 * clears all six fields only once.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.AutoResizeTextView;

public class RGBColorPickerView_ViewBinding implements Unbinder {
  private RGBColorPickerView target;

  public RGBColorPickerView_ViewBinding(RGBColorPickerView target, View source) {
    this.target = target;

    // The quoted text names the field in the failure raised when the layout lacks the id or the
    // view has another type.
    target.mRedLabel = Utils.findRequiredViewAsType(source, R.id.red_label, "field 'mRedLabel'", AutoResizeTextView.class);
    target.mRedSlider = Utils.findRequiredViewAsType(source, R.id.red_slider, "field 'mRedSlider'", ColorPickerSeekBar.class);
    target.mGreenLabel = Utils.findRequiredViewAsType(source, R.id.green_label, "field 'mGreenLabel'", AutoResizeTextView.class);
    target.mGreenSlider = Utils.findRequiredViewAsType(source, R.id.green_slider, "field 'mGreenSlider'", ColorPickerSeekBar.class);
    target.mBlueLabel = Utils.findRequiredViewAsType(source, R.id.blue_label, "field 'mBlueLabel'", AutoResizeTextView.class);
    target.mBlueSlider = Utils.findRequiredViewAsType(source, R.id.blue_slider, "field 'mBlueSlider'", ColorPickerSeekBar.class);
  }

  @Override
  public void unbind() {
    RGBColorPickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind throws instead of
    // touching the view again.
    this.target = null;

    target.mRedLabel = null;
    target.mRedSlider = null;
    target.mGreenLabel = null;
    target.mGreenSlider = null;
    target.mBlueLabel = null;
    target.mBlueSlider = null;
  }
}
