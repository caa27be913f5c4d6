/*
 * Assigns the provider's two package-private dependency fields directly, which requires sharing
 * its package.
 */
package com.brivetor.countdownplus.widgets;

import analytics.AnalyticsTracker;
import app.countdown.DataStore;

public final class WidgetInjector {

    public static void setAnalytics(CountdownWidgetProvider2 instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void setDaoSession(CountdownWidgetProvider2 instance, DataStore daoSession) {
        instance.daoSession = daoSession;
    }
}
