/*
 * Static setter that assigns the event bus field of a given service instance.
 */
package com.brivetor.countdownplus.services;

import org.greenrobot.eventbus.EventBus;

public final class PushNotificationServiceInjector {
  public static void setEventBus(PushNotificationService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
