/*
 * Static setters that write six collaborators straight into an EditCountdownActivity's fields:
 * preferences, EventBus, DataStore, ConfigManager, AccountManager and BillingManager. Each call
 * sets one field, with no null check or required order.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.config.ConfigManager;

import app.account.auth.AccountManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import app.billing.BillingManager;

import org.greenrobot.eventbus.EventBus;

public final class EditCountdownActivityInjector {
  /**
   * The AppPreferences argument goes to the preferences field; match setters to fields by
   * parameter type, since method and parameter names do not follow the field names.
   */
  public static void setDelegate(EditCountdownActivity activity, AppPreferences billing) {
    activity.preferences = billing;
  }

  public static void setEventBus(EditCountdownActivity activity, EventBus eventBus) {
    activity.eventBus = eventBus;
  }

  public static void setController(EditCountdownActivity activity, DataStore countdownRepository) {
    activity.countdownRepository = countdownRepository;
  }

  public static void setConfigManager(EditCountdownActivity activity, ConfigManager manager) {
    activity.configManager = manager;
  }

  public static void setStore(EditCountdownActivity activity, AccountManager session) {
    activity.session = session;
  }

  public static void setPresenter(EditCountdownActivity activity, BillingManager navigator) {
    activity.billingManager = navigator;
  }
}
