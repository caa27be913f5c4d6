/*
 * Binds the seven view fields of CountdownHolder.ViewHolder to views found by id in a row layout,
 * and nulls them again on unbind.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class CountdownHolder$ViewHolder_ViewBinding implements Unbinder {
  private CountdownHolder.ViewHolder target;

  /**
   * Every lookup is required, so the row layout must hold all seven ids. frontView and
   * rearRightView are taken as plain Views; the rest are cast to their widget types.
   */
  public CountdownHolder$ViewHolder_ViewBinding(CountdownHolder.ViewHolder target, View source) {
    this.target = target;

    target.frontView = Utils.findRequiredView(source, R.id.main_content, "field 'frontView'");
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.btn_thumb, "field 'thumbnail'", ImageButton.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.timeDiffText = Utils.findRequiredViewAsType(source, R.id.txt_time_diff, "field 'timeDiffText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleText'", TextView.class);
    target.detailsText = Utils.findRequiredViewAsType(source, R.id.txt_details, "field 'detailsText'", TextView.class);
    target.rearRightView = Utils.findRequiredView(source, R.id.rear_right_view, "field 'rearRightView'");
  }

  /**
   * A binding can be cleared only once: the second call finds target null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    CountdownHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frontView = null;
    target.thumbnail = null;
    target.contentContainer = null;
    target.timeDiffText = null;
    target.titleText = null;
    target.detailsText = null;
    target.rearRightView = null;
  }
}
