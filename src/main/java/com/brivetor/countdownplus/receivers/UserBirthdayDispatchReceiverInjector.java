/*
 * Sets the package-private AccountManager field of UserBirthdayDispatchReceiver, so the app
 * component can fill it.
 */
package com.brivetor.countdownplus.receivers;

import app.account.auth.AccountManager;

public final class UserBirthdayDispatchReceiverInjector {

	public static void injectDispatcher(UserBirthdayDispatchReceiver receiver, AccountManager dispatcher) {
		receiver.userBirthdayDispatcher = dispatcher;
	}
}
