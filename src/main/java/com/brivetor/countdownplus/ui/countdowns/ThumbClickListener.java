/*
 * Adds a thumbnail tap callback, which CountdownHolder's view holder calls with position and
 * countdown.
 */
package com.brivetor.countdownplus.ui.countdowns;

import com.brivetor.countdownplus.data.db.models.Countdown;

public interface ThumbClickListener extends CountdownCallbacks {
	void onThumbClick(int position, Countdown countdown);
}
