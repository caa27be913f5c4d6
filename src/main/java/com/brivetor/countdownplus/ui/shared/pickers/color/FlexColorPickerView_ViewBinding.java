/*
 * Assigns the color picker's indicator, hex entry, opacity label and opacity slider fields from
 * views found by id in a source view, and clears all four on unbind.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.AutoResizeTextView;

public class FlexColorPickerView_ViewBinding implements Unbinder {
  private FlexColorPickerView target;

  public FlexColorPickerView_ViewBinding(FlexColorPickerView target, View source) {
    this.target = target;

    // Required lookups throw when the id is not found, so a layout missing any of these views
    // fails at bind time.
    target.mColorIndicator = Utils.findRequiredView(source, R.id.indicator, "field 'mColorIndicator'");
    // The typed lookups also check the found view's class, so a view of another type fails here
    // instead of at a later cast.
    target.mTextEntry = Utils.findRequiredViewAsType(source, R.id.entry, "field 'mTextEntry'", EditText.class);
    target.mOpacityLabel = Utils.findRequiredViewAsType(source, R.id.opacity_label, "field 'mOpacityLabel'", AutoResizeTextView.class);
    target.mOpacitySlider = Utils.findRequiredViewAsType(source, R.id.opacity_slider, "field 'mOpacitySlider'", ColorPickerSeekBar.class);
  }

  @Override
  public void unbind() {
    FlexColorPickerView target = this.target;
    // The target is cleared on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled again, so the picker's null checks in setColor treat the views as
    // absent.
    target.mColorIndicator = null;
    target.mTextEntry = null;
    target.mOpacityLabel = null;
    target.mOpacitySlider = null;
  }
}
