/*
 * Static setters that each write one collaborator into one field of the given App, with no null
 * check, so a second call replaces the earlier value. They are direct field assignments, which
 * requires those App fields to be reachable from this package. Several method and parameter names
 * differ from the type taken and the field written, so match a setter by its parameter type and
 * the field in its body.
 */
package com.brivetor.countdownplus.app;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.sync.CountrySyncer;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import backup.BackupManager;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import app.location.LocationMonitor;
import app.purchase.PurchaseConfig;

import org.greenrobot.eventbus.EventBus;

public final class AppInjector {

    public static void injectPreferences(App app, AccountManager preferences) {
        app.dataManager = preferences;
    }

    public static void injectNavigator(App app, AnalyticsTracker navigator) {
        app.analyticsTracker = navigator;
    }

    public static void injectApiService(App app, ApiService apiService) {
        app.apiService = apiService;
    }

    public static void injectSyncManager(App app, CountrySyncer syncManager) {
        app.syncScheduler = syncManager;
    }

    public static void injectDataStore(App app, DataStore manager) {
        app.sessionManager = manager;
    }

    public static void injectEventBus(App app, EventBus eventBus) {
        app.eventBus = eventBus;
    }

    public static void injectClient(App app, PurchaseConfig client) {
        app.urlConfig = client;
    }

    public static void injectNotifier(App app, BillingManager notifier) {
        app.billingManager = notifier;
    }

    /**
     * injectBilling writes the BackupManager, while the BillingManager goes in through
     * injectNotifier.
     */
    public static void injectBilling(App app, BackupManager billing) {
        app.backupManager = billing;
    }

    public static void injectImagePacks(App app, ImagePacks imagePacks) {
        app.imagePacks = imagePacks;
    }

    public static void injectSession(App app, LocationMonitor session) {
        app.locationManager = session;
    }

    public static void injectConfig(App app, ConfigManager config) {
        app.configManager = config;
    }

    /**
     * injectLogger stores the AppPreferences in settingsStore.
     */
    public static void injectLogger(App app, AppPreferences settings) {
        app.settingsStore = settings;
    }
}
