/*
 * Gives a CountdownSelectionFragment its DataStore by assigning the fragment's countdownStore
 * field directly.
 */
package com.brivetor.countdownplus.ui.widgets;

import app.countdown.DataStore;

public final class CountdownSelectionFragmentInjector {
  public static void setPresenter(CountdownSelectionFragment target, DataStore presenter) {
    target.countdownStore = presenter;
  }
}
