/*
 * Wires a CountrySelectionHolder.ViewHolder to its row views. The constructor looks up the image,
 * title and selected-text views in the given root view and stores them in the holder's fields, and
 * unbind later sets those fields back to null. Each binding object can be unbound only once.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class CountrySelectionHolder$ViewHolder_ViewBinding implements Unbinder {
  private CountrySelectionHolder.ViewHolder target;

  public CountrySelectionHolder$ViewHolder_ViewBinding(CountrySelectionHolder.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
    target.selectedTextView = Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.selected_text,
        "field 'selectedTextView'", IconTextView.class);
  }

  @Override
  public void unbind() {
    CountrySelectionHolder.ViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.selectedTextView = null;
  }
}
