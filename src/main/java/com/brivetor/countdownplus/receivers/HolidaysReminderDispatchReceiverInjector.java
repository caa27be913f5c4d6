/*
 * Sets the package-private AccountManager field of HolidaysReminderDispatchReceiver, so the app
 * component can fill it.
 */
package com.brivetor.countdownplus.receivers;

import app.account.auth.AccountManager;

public final class HolidaysReminderDispatchReceiverInjector {

	public static void injectDispatcher(HolidaysReminderDispatchReceiver receiver, AccountManager dispatcher) {
		receiver.holidaysReminderDispatcher = dispatcher;
	}
}
