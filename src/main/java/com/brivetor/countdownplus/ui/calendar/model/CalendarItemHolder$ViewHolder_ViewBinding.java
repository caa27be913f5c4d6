/*
 * Binds the five views of CalendarItemHolder.ViewHolder by id into its fields, and clears them
 * again on unbind. Each lookup uses the required-view helper, so a layout missing any of these ids
 * fails at bind time with the field name in the message.
 */
package com.brivetor.countdownplus.ui.calendar.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class CalendarItemHolder$ViewHolder_ViewBinding implements Unbinder {
  private CalendarItemHolder.ViewHolder target;

  public CalendarItemHolder$ViewHolder_ViewBinding(CalendarItemHolder.ViewHolder target,
      View source) {
    this.target = target;

    target.toggleCountdownImageView = Utils.findRequiredViewAsType(source, R.id.img_toggle_countdown, "field 'toggleCountdownImageView'", ImageView.class);
    target.calendarColorIndicator = Utils.findRequiredView(source, R.id.color_indicator, "field 'calendarColorIndicator'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTextView'", TextView.class);
    target.timeDiffTextView = Utils.findRequiredViewAsType(source, R.id.txt_time_diff, "field 'timeDiffTextView'", TextView.class);
    target.detailsTextView = Utils.findRequiredViewAsType(source, R.id.txt_details, "field 'detailsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarItemHolder.ViewHolder target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleCountdownImageView = null;
    target.calendarColorIndicator = null;
    target.titleTextView = null;
    target.timeDiffTextView = null;
    target.detailsTextView = null;
  }
}
