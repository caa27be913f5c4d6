/*
 * Binds HeaderHolder.ViewHolder's title text and delete button to views in the header layout, and
 * clears them on unbind.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class HeaderHolder$ViewHolder_ViewBinding implements Unbinder {
  private HeaderHolder.ViewHolder target;

  public HeaderHolder$ViewHolder_ViewBinding(HeaderHolder.ViewHolder target, View source) {
    this.target = target;

    // The title uses the platform id android.R.id.text1, not an app id.
    target.textView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", IconTextView.class);
  }

  @Override
  public void unbind() {
    HeaderHolder.ViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.deleteButton = null;
  }
}
