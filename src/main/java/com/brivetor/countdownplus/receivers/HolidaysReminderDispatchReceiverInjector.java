package com.brivetor.countdownplus.receivers;

import core.common.base.reminders.ReminderRepository;

public final class HolidaysReminderDispatchReceiverInjector {

	public static void injectDispatcher(HolidaysReminderDispatchReceiver receiver, ReminderRepository dispatcher) {
		// Sets the package-private field that onReceive reads once injection has run.
		receiver.holidaysReminderDispatcher = dispatcher;
	}
}
