/*
 * The same injection pattern for BaseConfigureSingleWidgetActivity. Five static setters each write
 * one dependency straight into a field of the activity: analytics tracker, data store, event bus,
 * preferences or billing manager. None of them checks for null or depends on another, so any field
 * whose setter has not run keeps its earlier value.
 */
package com.brivetor.countdownplus.ui.widgets;

import analytics.AnalyticsTracker;

import app.billing.BillingManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class BaseConfigureSingleWidgetInjector {
  public static void setDataSource(BaseConfigureSingleWidgetActivity target, AnalyticsTracker datasource) {
    target.analytics = datasource;
  }

  public static void setPresenter(BaseConfigureSingleWidgetActivity target, DataStore presenter) {
    target.countdownStore = presenter;
  }

  public static void setEventBus(BaseConfigureSingleWidgetActivity target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setHelper(BaseConfigureSingleWidgetActivity target, AppPreferences helper) {
    target.widgetRepository = helper;
  }

  public static void setSettings(BaseConfigureSingleWidgetActivity target, BillingManager settings) {
    target.billing = settings;
  }
}
