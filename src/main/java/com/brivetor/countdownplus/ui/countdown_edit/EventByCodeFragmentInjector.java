/*
 * Static setters that copy each collaborator into the package-visible fields of an
 * EventByCodeFragment; the parameter is named activity but holds the fragment.
 * EventByCodeFragment's onCreate reads apiService, scheduler and objectMapper to build its sync
 * helpers, so those setters must run before it.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.countdown.DataStore;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivecache2.ReactiveCache;

import org.greenrobot.eventbus.EventBus;

public final class EventByCodeFragmentInjector {
  public static void injectSession(EventByCodeFragment activity, AccountManager obj) {
    activity.session = obj;
  }

  public static void injectAnalytics(EventByCodeFragment activity, AnalyticsTracker obj) {
    activity.analytics = obj;
  }

  public static void injectApiService(EventByCodeFragment activity, ApiService obj) {
    activity.apiService = obj;
  }

  public static void injectApp(EventByCodeFragment activity, App obj) {
    activity.app = obj;
  }

  public static void injectConfig(EventByCodeFragment activity, ConfigManager obj) {
    activity.config = obj;
  }

  /**
   * The DataStore is stored as database and is used for the local lookups of existing countdowns.
   */
  public static void injectDatabase(EventByCodeFragment activity, DataStore obj) {
    activity.database = obj;
  }

  public static void injectEventBus(EventByCodeFragment activity, EventBus obj) {
    activity.eventBus = obj;
  }

  public static void injectObjectMapper(EventByCodeFragment activity, ObjectMapper obj) {
    activity.objectMapper = obj;
  }

  /**
   * The ReactiveCache lands in the field named scheduler and is passed to EventSync and UserSync.
   */
  public static void injectScheduler(EventByCodeFragment activity, ReactiveCache obj) {
    activity.scheduler = obj;
  }
}
