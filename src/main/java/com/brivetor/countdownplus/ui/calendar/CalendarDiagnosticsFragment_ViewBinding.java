/*
 * Binds the paging title and text views of a CalendarDiagnosticsFragment's layout into its fields
 * and clears them in unbind(), which works once per instance and throws on a repeat call.
 */
package com.brivetor.countdownplus.ui.calendar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.PagingTitleView;

public class CalendarDiagnosticsFragment_ViewBinding implements Unbinder {
  private CalendarDiagnosticsFragment target;

  public CalendarDiagnosticsFragment_ViewBinding(CalendarDiagnosticsFragment target, View source) {
    this.target = target;

    // Throws if either id is missing under source or its view has another type.
    target.mPagingTitleView = Utils.findRequiredViewAsType(source, R.id.paging_title, "field 'mPagingTitleView'", PagingTitleView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarDiagnosticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagingTitleView = null;
    target.mTextView = null;
  }
}
