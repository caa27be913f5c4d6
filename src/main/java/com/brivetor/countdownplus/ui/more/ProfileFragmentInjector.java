/*
 * Static setters that each assign one injected object to one ProfileFragment field:
 * injectDataManager sets accountManager, injectApp sets app, and injectConfigManager and
 * injectEventBus set the fields of those names. Each value, null included, is stored unchanged.
 */
package com.brivetor.countdownplus.ui.more;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;

import app.account.auth.AccountManager;

import org.greenrobot.eventbus.EventBus;

/** Injector class for ProfileFragment members */
public final class ProfileFragmentInjector {
  public static void injectDataManager(ProfileFragment target, AccountManager value) {
    target.accountManager = value;
  }

  public static void injectApp(ProfileFragment target, App value) {
    target.app = value;
  }

  public static void injectConfigManager(ProfileFragment target, ConfigManager value) {
    target.configManager = value;
  }

  public static void injectEventBus(ProfileFragment target, EventBus value) {
    target.eventBus = value;
  }
}
