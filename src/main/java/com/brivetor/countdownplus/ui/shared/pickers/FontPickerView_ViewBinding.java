/*
 * Assigns the picker's list and default button fields from views found by id in a source view, and
 * clears them on unbind. The required lookups throw if a view is missing, and the list lookup also
 * checks its type.
 */
package com.brivetor.countdownplus.ui.shared.pickers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class FontPickerView_ViewBinding implements Unbinder {
  private FontPickerView target;

  public FontPickerView_ViewBinding(FontPickerView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mDefaultButton = Utils.findRequiredView(source, R.id.default_activity_button, "field 'mDefaultButton'");
  }

  @Override
  public void unbind() {
    FontPickerView target = this.target;
    // A second unbind throws, because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mDefaultButton = null;
  }
}
