/*
 * Wires a HeaderHolder.ViewHolder's text field to the android.R.id.text1 view in the given root,
 * and clears it on unbind. A second unbind throws, because the target is already null.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HeaderHolder$ViewHolder_ViewBinding implements Unbinder {
  private HeaderHolder.ViewHolder target;

  public HeaderHolder$ViewHolder_ViewBinding(HeaderHolder.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
