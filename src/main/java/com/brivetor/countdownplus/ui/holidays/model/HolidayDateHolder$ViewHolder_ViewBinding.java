/*
 * Binds the six view fields of a HolidayDateHolder.ViewHolder to children of one row view, and
 * clears them again. The constructor looks up each id in the source view and stores the result in
 * the holder. unbind nulls those fields and this binding's own target reference, so it works once
 * per binding.
 */
package com.brivetor.countdownplus.ui.holidays.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class HolidayDateHolder$ViewHolder_ViewBinding implements Unbinder {
  private HolidayDateHolder.ViewHolder target;

  public HolidayDateHolder$ViewHolder_ViewBinding(HolidayDateHolder.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted description names the field that failed when an id
    // is missing from the row layout.
    target.toggleCountdownImageView = Utils.findRequiredViewAsType(source, R.id.img_toggle_countdown, "field 'toggleCountdownImageView'", ImageView.class);
    // calendarColorIndicator is a plain View, so it needs no type cast, unlike the other five
    // fields.
    target.calendarColorIndicator = Utils.findRequiredView(source, R.id.color_indicator, "field 'calendarColorIndicator'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTextView'", TextView.class);
    target.timeDiffTextView = Utils.findRequiredViewAsType(source, R.id.txt_time_diff, "field 'timeDiffTextView'", TextView.class);
    target.detailsTextView = Utils.findRequiredViewAsType(source, R.id.txt_details, "field 'detailsTextView'", TextView.class);
    target.subscribersTextView = Utils.findRequiredViewAsType(source, R.id.txt_subscribers, "field 'subscribersTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayDateHolder.ViewHolder target = this.target;
    // A second unbind on the same binding finds target already null and throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // holder even though the local copy is still used below.
    this.target = null;

    target.toggleCountdownImageView = null;
    target.calendarColorIndicator = null;
    target.titleTextView = null;
    target.timeDiffTextView = null;
    target.detailsTextView = null;
    target.subscribersTextView = null;
  }
}
