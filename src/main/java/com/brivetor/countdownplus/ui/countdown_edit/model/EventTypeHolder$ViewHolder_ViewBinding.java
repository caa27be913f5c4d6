/*
 * Connects an EventTypeHolder.ViewHolder's fields to views found by id inside the row view, and
 * clears them on unbind. The required lookups fail when a view is missing, so the row layout must
 * contain all four ids.
 */
package com.brivetor.countdownplus.ui.countdown_edit.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class EventTypeHolder$ViewHolder_ViewBinding implements Unbinder {
  private EventTypeHolder.ViewHolder target;

  public EventTypeHolder$ViewHolder_ViewBinding(EventTypeHolder.ViewHolder target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Untyped lookup, matching details being declared as a plain View.
    target.details = Utils.findRequiredView(source, R.id.details, "field 'details'");
  }

  @Override
  public void unbind() {
    EventTypeHolder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means any second unbind call hits the exception above.
    this.target = null;

    target.background = null;
    target.icon = null;
    target.title = null;
    target.details = null;
  }
}
