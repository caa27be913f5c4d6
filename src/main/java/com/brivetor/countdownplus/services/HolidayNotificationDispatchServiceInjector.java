/*
 * Static setter that assigns the holidayReminders field of a given service instance.
 */
package com.brivetor.countdownplus.services;

import app.account.auth.AccountManager;

public final class HolidayNotificationDispatchServiceInjector {
  public static void setHolidayReminders(HolidayNotificationDispatchService instance,
      AccountManager holidayReminders) {
    instance.holidayReminders = holidayReminders;
  }
}
