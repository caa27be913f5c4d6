/*
 * Static setters that each store one dependency into a field of CountdownsFragment. They do no
 * checks.
 */
package com.brivetor.countdownplus.ui.countdowns;

import android.app.Activity;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import backup.BackupManager;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import ui.base.ViewModelFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected dependencies of {@link CountdownsFragment}.
 */
public final class CountdownsFragmentInjector {

	/**
	 * The AccountManager passed here becomes the fragment's authManager.
	 */
	public static void setPresenter(CountdownsFragment obj, AccountManager authPresenter) {
		obj.authManager = authPresenter;
	}

	public static void setActivity(CountdownsFragment obj, Activity activity) {
		obj.hostActivity = activity;
	}

	/**
	 * setNavigator fills the analytics field with the AnalyticsTracker.
	 */
	public static void setNavigator(CountdownsFragment obj, AnalyticsTracker analyticsTracker) {
		obj.analytics = analyticsTracker;
	}

	public static void setApp(CountdownsFragment obj, App app) {
		obj.app = app;
	}

	/**
	 * setPreferences fills backupManager with the BackupManager.
	 */
	public static void setPreferences(CountdownsFragment obj, BackupManager backupPreferences) {
		obj.backupManager = backupPreferences;
	}

	public static void setConfigManager(CountdownsFragment obj, ConfigManager config) {
		obj.configManager = config;
	}

	public static void setStore(CountdownsFragment obj, DataStore countdownsStore) {
		obj.countdownStore = countdownsStore;
	}

	public static void setEventBus(CountdownsFragment obj, EventBus eventBus) {
		obj.eventBus = eventBus;
	}

	/**
	 * setFlow stores the AppPreferences instance in backupStore.
	 */
	public static void setFlow(CountdownsFragment obj, AppPreferences backupFlow) {
		obj.backupStore = backupFlow;
	}

	/**
	 * setSettings stores the BillingManager in billingManager.
	 */
	public static void setSettings(CountdownsFragment obj, BillingManager billingManager) {
		obj.billingManager = billingManager;
	}

	/**
	 * setRouter stores the ViewModelFactory in viewModelFactory.
	 */
	public static void setRouter(CountdownsFragment obj, ViewModelFactory mainRouter) {
		obj.viewModelFactory = mainRouter;
	}
}
