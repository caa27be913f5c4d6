package com.brivetor.countdownplus.receivers;

import core.common.base.data.repository.CountdownRepository;

public final class DailyNotificationDispatchReceiverInjector {

	public static void injectDispatcher(DailyNotificationDispatchReceiver receiver, CountdownRepository dispatcher) {
		// Sets the package-private field that onReceive reads once injection has run.
		receiver.dailyNotificationDispatcher = dispatcher;
	}
}
