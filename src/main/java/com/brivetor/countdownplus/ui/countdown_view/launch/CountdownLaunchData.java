/*
 * Holds which countdown a view screen opens for, by id and title. The values come either from an
 * Intent's countdown_id and countdown_title extras or from a Countdown, and an id of -1 means
 * none.
 */
package com.brivetor.countdownplus.ui.countdown_view.launch;

import android.content.Intent;

import com.brivetor.countdownplus.data.db.models.Countdown;

/**
 * Identifies the countdown (by id and title) a view screen is launched for.
 */
public class CountdownLaunchData {
	/**
	 * -1 marks that no id is set, which hasCountdownId reports as false.
	 */
	private long countdownId = -1L;
	private String title = null;

	public CountdownLaunchData() {
		this(-1L, null, 0, false);
	}

	public static CountdownLaunchData fromIntent(Intent intent) {
		return new CountdownLaunchData(
				intent.getLongExtra("countdown_id", -1L),
				intent.getStringExtra("countdown_title"),
				intent.getIntExtra("launch_condition", 0),
				false
		);
	}

	public CountdownLaunchData(long id, String title, int condition, boolean consumed) {
		countdownId = id;
		this.title = title;
	}

	public long getCountdownId() {
		return countdownId;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasCountdownId() {
		return countdownId >= 0L;
	}

	/**
	 * A null countdown resets the id to -1 and keeps the given title. Otherwise both the id and
	 * the title come from the countdown, and the title argument is ignored.
	 */
	public void setCountdown(Countdown countdown, String title) {
		if (countdown == null) {
			countdownId = -1L;
			this.title = title;
		} else {
			countdownId = countdown.getId();
			this.title = countdown.getTitle();
		}
	}

}
