/*
 * Sets the package-private DataStore field of AlarmDispatchReceiver, so the app component can
 * supply it.
 */
package com.brivetor.countdownplus.receivers;

import app.countdown.DataStore;

public final class AlarmDispatchReceiverInjector {

	public static void injectDispatcher(AlarmDispatchReceiver receiver, DataStore dispatcher) {
		receiver.alarmDispatcher = dispatcher;
	}
}
