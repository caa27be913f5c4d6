/*
 * Static setter that assigns the data store field of a given service instance.
 */
package com.brivetor.countdownplus.services;

import app.countdown.DataStore;

public final class NotificationDispatchServiceInjector {
  public static void setDataAccess(NotificationDispatchService instance, DataStore dataAccess) {
    instance.dataAccess = dataAccess;
  }
}
