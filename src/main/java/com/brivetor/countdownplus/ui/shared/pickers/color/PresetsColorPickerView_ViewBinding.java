/*
 * Attaches the picker's list field to its layout. The constructor finds the required view with the
 * platform list id and assigns it to the picker, and unbind clears it only once, failing on a
 * repeated call.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PresetsColorPickerView_ViewBinding implements Unbinder {
  private PresetsColorPickerView target;

  public PresetsColorPickerView_ViewBinding(PresetsColorPickerView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PresetsColorPickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
