/*
 * Sets the package-private DataStore field of DailyNotificationDispatchReceiver, so the app
 * component can fill it.
 */
package com.brivetor.countdownplus.receivers;

import app.countdown.DataStore;

public final class DailyNotificationDispatchReceiverInjector {

	public static void injectDispatcher(DailyNotificationDispatchReceiver receiver, DataStore dispatcher) {
		receiver.dailyNotificationDispatcher = dispatcher;
	}
}
