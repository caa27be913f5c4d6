/*
 * Sets the eventBus field of a SettingsActvity, which that activity's createEventBus then returns.
 */
package com.brivetor.countdownplus.ui.more;

import org.greenrobot.eventbus.EventBus;

/** Injector class for SettingsActvity members */
public final class SettingsActivityInjector {
  public static void injectEventBus(SettingsActvity target, EventBus value) {
    target.eventBus = value;
  }
}
