/*
 * Static setters that write eight collaborators straight into an EditCountdownFragment's fields,
 * from preferences, DataStore and BackupManager to analytics, billing and account objects. Each
 * call sets exactly one field, with no null check and no required order.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.app.App;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import backup.BackupManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import app.billing.BillingManager;

import org.greenrobot.eventbus.EventBus;

public final class EditCountdownFragmentInjector {
  /**
   * The AppPreferences instance is stored as premiumGate.
   */
  public static void setDelegate(EditCountdownFragment fragment, AppPreferences premiumGate) {
    fragment.premiumGate = premiumGate;
  }

  public static void setEventBus(EditCountdownFragment fragment, EventBus eventBus) {
    fragment.eventBus = eventBus;
  }

  public static void setController(EditCountdownFragment fragment, DataStore dataSource) {
    fragment.dataSource = dataSource;
  }

  public static void setSettings(EditCountdownFragment fragment, BackupManager backupManager) {
    fragment.backupManager = backupManager;
  }

  public static void setApp(EditCountdownFragment fragment, App app) {
    fragment.app = app;
  }

  public static void setHelper(EditCountdownFragment fragment, AnalyticsTracker analytics) {
    fragment.analytics = analytics;
  }

  /**
   * The BillingManager instance is stored as featureFlags.
   */
  public static void setPresenter(EditCountdownFragment fragment, BillingManager featureFlags) {
    fragment.featureFlags = featureFlags;
  }

  /**
   * The AccountManager instance is stored as settings; field names here do not follow the types
   * they hold.
   */
  public static void setStore(EditCountdownFragment fragment, AccountManager settings) {
    fragment.settings = settings;
  }
}
