package com.brivetor.countdownplus.ui.welcome;

import org.greenrobot.eventbus.EventBus;

/**
 * Assigns WelcomeActivity's injected field directly. It lives in the same package because the
 * field is package-private.
 */
public final class WelcomeActivityInjector {

  public static void injectEventBus(WelcomeActivity target, EventBus eventBus) {
    target.eventBus = eventBus;
  }
}
