/*
 * Static setters, one for each dependency field of HolidaysFragment, each assigning its argument
 * directly. They can reach the fields because the fields are package-private and this class is in
 * the same package.
 */
package com.brivetor.countdownplus.ui.holidays;

import com.brivetor.countdownplus.app.App;
import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import ui.base.ViewModelFactory;

import org.greenrobot.eventbus.EventBus;

public final class HolidaysFragmentInjector {
    public static void setAnalytics(HolidaysFragment _instance, AnalyticsTracker analytics) {
        _instance.analytics = analytics;
    }

    public static void setApp(HolidaysFragment _instance, App app) {
        _instance.app = app;
    }

    /**
     * The DataStore goes into the field named presenter, which the fragment uses to look up a
     * Country by code.
     */
    public static void setPresenter(HolidaysFragment _instance, DataStore presenter) {
        _instance.presenter = presenter;
    }

    public static void setEventBus(HolidaysFragment _instance, EventBus eventBus) {
        _instance.eventBus = eventBus;
    }

    public static void setGeocoder(HolidaysFragment _instance, LocationMonitor geocoder) {
        _instance.geocoder = geocoder;
    }

    /**
     * AppPreferences supplies the credit that selectCountry tries to consume before switching
     * country.
     */
    public static void setPurchaseHelper(HolidaysFragment _instance, AppPreferences purchaseHelper) {
        _instance.purchaseHelper = purchaseHelper;
    }

    /**
     * BillingManager is checked for the full edition when no credit can be consumed.
     */
    public static void setLimiter(HolidaysFragment _instance, BillingManager limiter) {
        _instance.limiter = limiter;
    }

    public static void setViewModelFactory(HolidaysFragment _instance, ViewModelFactory viewModelFactory) {
        _instance.viewModelFactory = viewModelFactory;
    }
}
