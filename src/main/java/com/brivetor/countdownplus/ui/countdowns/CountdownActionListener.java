/*
 * Row callbacks for the countdown list: click, long-click, edit and delete, each with adapter
 * position and countdown, on top of the shared callbacks.
 */
package com.brivetor.countdownplus.ui.countdowns;

import com.brivetor.countdownplus.data.db.models.Countdown;

public interface CountdownActionListener extends CountdownCallbacks {

	boolean onItemClick(int position, Countdown countdown) ;

	void onEdit(int position, Countdown countdown);

	void onDelete(int position, Countdown countdown);

	boolean onItemLongClick(int position, Countdown countdown) ;

}
