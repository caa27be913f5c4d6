/*
 * Holds static setters that assign MainActivity's package-private dependency fields, one field per
 * method. They must live in the same package as MainActivity to reach those fields.
 */
package com.brivetor.countdownplus.ui.main;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;

import app.account.auth.AccountManager;
import app.prefs.adapters.AppPreferences;
import app.billing.BillingManager;

import org.greenrobot.eventbus.EventBus;

public final class MainActivityInjector {

  /**
   * Each setter only assigns its field and does no null or order checks, so the caller decides
   * when injection happens.
   */
  public static void injectStore(MainActivity target, AccountManager store) {
    target.store = store;
  }

  public static void injectApp(MainActivity target, App app) {
    target.app = app;
  }

  public static void injectConfigManager(MainActivity target, ConfigManager configManager) {
    target.configManager = configManager;
  }

  public static void injectEventBus(MainActivity target, EventBus eventBus6) {
    target.eventBus6 = eventBus6;
  }

  public static void injectManager(MainActivity target, AppPreferences manager) {
    target.manager = manager;
  }

  public static void injectAnalytics(MainActivity target, BillingManager analytics) {
    target.analytics = analytics;
  }
}
