/*
 * Static setters that each assign one injected object to one MoreFragment field: injectDataManager
 * sets accountManager, injectService sets analytics, and injectConfigManager and injectEventBus
 * set the fields of those names. Nothing is checked, so a null value is stored as it is.
 */
package com.brivetor.countdownplus.ui.more;

import com.brivetor.countdownplus.config.ConfigManager;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

/** Injector class for MoreFragment members */
public final class MoreFragmentInjector {
  public static void injectDataManager(MoreFragment target, AccountManager value) {
    target.accountManager = value;
  }

  public static void injectService(MoreFragment target, AnalyticsTracker value) {
    target.analytics = value;
  }

  public static void injectConfigManager(MoreFragment target, ConfigManager value) {
    target.configManager = value;
  }

  public static void injectEventBus(MoreFragment target, EventBus value) {
    target.eventBus = value;
  }
}
