/*
 * Binds the text view of HeaderHolder.ViewHolder, android.R.id.text1, on construction, failing if
 * the layout lacks it. unbind clears it and can run only once before it throws.
 */
package com.brivetor.countdownplus.ui.calendar.model;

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
