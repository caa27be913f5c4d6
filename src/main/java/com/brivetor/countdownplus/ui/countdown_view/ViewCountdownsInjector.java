/*
 * Static setters that each store one dependency into a field of ViewCountdownsActivity. They do no
 * checks, so a null argument is stored as null.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;

import app.billing.BillingManager;
import app.countdown.DataStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected dependencies of {@link ViewCountdownsActivity}.
 */
public final class ViewCountdownsInjector {

	public static void setApp(ViewCountdownsActivity obj, App app) {
		obj.app = app;
	}

	public static void setConfigManager(ViewCountdownsActivity obj, ConfigManager config) {
		obj.configManager = config;
	}

	public static void setStore(ViewCountdownsActivity obj, DataStore countdownDao) {
		obj.countdownDao = countdownDao;
	}

	public static void setEventBus(ViewCountdownsActivity obj, EventBus eventBus) {
		obj.eventBus4 = eventBus;
	}

	public static void setSettings(ViewCountdownsActivity obj, BillingManager tracker) {
		// setSettings is the setter for the tracker field, which holds the BillingManager.
		obj.tracker = tracker;
	}

}
