/*
 * Final class whose constructor accepts a WidgetType but keeps no state.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.types.WidgetType;

public final class WidgetTypeHolder {
  public WidgetTypeHolder(WidgetType item) {
  }
}
