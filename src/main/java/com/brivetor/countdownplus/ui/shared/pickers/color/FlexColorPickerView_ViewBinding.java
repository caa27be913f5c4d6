package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.c.a;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.AutoResizeTextView;

public class FlexColorPickerView_ViewBinding implements Unbinder {
  private FlexColorPickerView target;

  public FlexColorPickerView_ViewBinding(FlexColorPickerView target, View source) {
    this.target = target;

    target.mColorIndicator = a.b(source, R.id.indicator, "field 'mColorIndicator'");
    target.mTextEntry = a.c(source, R.id.entry, "field 'mTextEntry'", EditText.class);
    target.mOpacityLabel = a.c(source, R.id.opacity_label, "field 'mOpacityLabel'", AutoResizeTextView.class);
    target.mOpacitySlider = a.c(source, R.id.opacity_slider, "field 'mOpacitySlider'", ColorPickerSeekBar.class);
  }

  @Override
  public void unbind() {
    FlexColorPickerView target = this.target;
    // Unbind works once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, setColor in the view skips each widget update but still stores the
    // color and notifies.
    target.mColorIndicator = null;
    target.mTextEntry = null;
    target.mOpacityLabel = null;
    target.mOpacitySlider = null;
  }
}
