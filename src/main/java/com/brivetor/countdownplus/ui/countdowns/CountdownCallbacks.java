/*
 * Refresh, dismiss and reset callbacks shared by both countdown list listener interfaces.
 */
package com.brivetor.countdownplus.ui.countdowns;

public interface CountdownCallbacks {

	void onRefresh();

	void onDismiss();

	  void onReset();
}
