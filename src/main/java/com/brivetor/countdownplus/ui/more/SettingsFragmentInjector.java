/*
 * Static setters that fill SettingsFragment's injected fields, each assigning one value without
 * checks. The method names follow roles rather than field names: injectDataManager sets
 * settingsManager, and injectPurchaseManager sets configManager.
 */
package com.brivetor.countdownplus.ui.more;

import com.brivetor.countdownplus.app.App;

import app.account.auth.AccountManager;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/** Injector class for SettingsFragment members */
public final class SettingsFragmentInjector {
  public static void injectDataManager(SettingsFragment target, AccountManager value) {
    target.settingsManager = value;
  }

  public static void injectApp(SettingsFragment target, App value) {
    target.app = value;
  }

  public static void injectEventBus(SettingsFragment target, EventBus value) {
    target.eventBus = value;
  }

  /**
   * Stores the preferences in the field named adHelper, from which onCreate reads every setting.
   */
  public static void injectPreferences(SettingsFragment target, AppPreferences value) {
    target.adHelper = value;
  }

  public static void injectPurchaseManager(SettingsFragment target, BillingManager value) {
    target.configManager = value;
  }
}
