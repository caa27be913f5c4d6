/*
 * Sets the eventBus field of a DiagnosticsFragment to the EventBus passed in, with no checks or
 * other work.
 */
package com.brivetor.countdownplus.ui.more;

import org.greenrobot.eventbus.EventBus;

/** Injector class for DiagnosticsFragment members */
public final class DiagnosticsFragmentInjector {
  public static void injectEventBus(DiagnosticsFragment target, EventBus value) {
    target.eventBus = value;
  }
}
