/*
 * Sets the eventBus field of a DiagnosticsActivity to the EventBus passed in, with no checks or
 * other work.
 */
package com.brivetor.countdownplus.ui.more;

import org.greenrobot.eventbus.EventBus;

/** Injector class for DiagnosticsActivity members */
public final class DiagnosticsActivityInjector {
  public static void injectEventBus(DiagnosticsActivity target, EventBus value) {
    target.eventBus = value;
  }
}
