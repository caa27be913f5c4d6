/*
 * Static setters that write an AnalyticsTracker, the App and an EventBus straight into an
 * AddEventFragment's fields, one field per call, with no null checks and no required order.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.app.App;

import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

public final class AddEventFragmentInjector {
  public static void setHelper(AddEventFragment fragment, AnalyticsTracker analytics) {
    fragment.analytics = analytics;
  }

  public static void setApp(AddEventFragment fragment, App app) {
    fragment.app = app;
  }

  public static void setEventBus(AddEventFragment fragment, EventBus eventBus) {
    fragment.eventBus = eventBus;
  }
}
