package com.brivetor.countdownplus.receivers;

import core.common.base.data.repository.CountdownRepository;

public final class AlarmDispatchReceiverInjector {

	public static void injectDispatcher(AlarmDispatchReceiver receiver, CountdownRepository dispatcher) {
		// Sets the package-private field that onReceive reads once injection has run.
		receiver.alarmDispatcher = dispatcher;
	}
}
