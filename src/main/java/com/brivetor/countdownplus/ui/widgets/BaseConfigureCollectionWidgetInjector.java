/*
 * Static setters that give a BaseConfigureCollectionWidgetActivity five dependencies by writing
 * its fields directly: analytics tracker, data store, event bus, preferences and billing manager.
 * Each setter makes one assignment with no null check and does not rely on any other setter, so
 * the calls may come in any order and a field stays unset until its setter runs.
 */
package com.brivetor.countdownplus.ui.widgets;

import analytics.AnalyticsTracker;

import app.billing.BillingManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class BaseConfigureCollectionWidgetInjector {
  public static void setDataSource(BaseConfigureCollectionWidgetActivity target, AnalyticsTracker datasource) {
    target.analyticsTracker = datasource;
  }

  public static void setPresenter(BaseConfigureCollectionWidgetActivity target, DataStore presenter) {
    target.repositories = presenter;
  }

  public static void setEventBus(BaseConfigureCollectionWidgetActivity target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void setHelper(BaseConfigureCollectionWidgetActivity target, AppPreferences helper) {
    target.creditsManager = helper;
  }

  public static void setSettings(BaseConfigureCollectionWidgetActivity target, BillingManager settings) {
    target.purchaseManager = settings;
  }
}
