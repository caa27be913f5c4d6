/*
 * Static setters that put the injected App, EventBus, AppPreferences and BillingManager into
 * PurchaseActivity's package-private fields. Being in the same package lets it assign them
 * directly.
 */
package com.brivetor.countdownplus.ui.purchases;

import com.brivetor.countdownplus.app.App;

import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class PurchaseActivityInjector {
  public static void setApp(PurchaseActivity instance, App app) {
    instance.app = app;
  }

  public static void setEventBus(PurchaseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setRepository(PurchaseActivity instance,
      AppPreferences repository) {
    instance.repository = repository;
  }

  public static void setBilling(PurchaseActivity instance,
      BillingManager billing) {
    instance.billing = billing;
  }
}
