/*
 * Connects EventTypeViewGroup.mRecyclerView to the required RecyclerView with id android.R.id.list
 * in the source view, and clears it again on unbind.
 */
package com.brivetor.countdownplus.ui.countdown_edit.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EventTypeViewGroup_ViewBinding implements Unbinder {
  private EventTypeViewGroup target;

  public EventTypeViewGroup_ViewBinding(EventTypeViewGroup target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EventTypeViewGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means any second unbind call hits the exception above.
    this.target = null;

    target.mRecyclerView = null;
  }
}
