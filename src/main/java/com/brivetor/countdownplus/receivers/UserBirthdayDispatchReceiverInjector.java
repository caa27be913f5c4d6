package com.brivetor.countdownplus.receivers;

import core.common.base.reminders.ReminderRepository;

public final class UserBirthdayDispatchReceiverInjector {

	public static void injectDispatcher(UserBirthdayDispatchReceiver receiver, ReminderRepository dispatcher) {
		// Sets the package-private field that onReceive reads once injection has run.
		receiver.userBirthdayDispatcher = dispatcher;
	}
}
