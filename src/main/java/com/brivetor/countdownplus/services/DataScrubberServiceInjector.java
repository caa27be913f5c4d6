/*
 * Static setters that write the app, data store, event bus and preferences fields of a
 * DataScrubberService instance. Each setter assigns one field straight onto the given instance, so
 * values reach those fields without constructor arguments.
 */
package com.brivetor.countdownplus.services;

import com.brivetor.countdownplus.app.App;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class DataScrubberServiceInjector {
  public static void setApp(DataScrubberService instance, App app) {
    instance.app = app;
  }

  public static void setDataAccess(DataScrubberService instance, DataStore dataAccess) {
    instance.dataAccess = dataAccess;
  }

  public static void setEventBus(DataScrubberService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setSettings(DataScrubberService instance, AppPreferences settings) {
    instance.settings = settings;
  }
}
