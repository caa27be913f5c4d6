/*
 * Static setters that assign the AnalyticsTracker, App and EventBus into an EventTypeFragment's
 * package-visible fields; the parameter is named activity but holds the fragment.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.app.App;
import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

public final class EventTypeFragmentInjector {
    public static void injectAnalytics(EventTypeFragment activity, AnalyticsTracker obj) {
        activity.analytics = obj;
    }

    public static void injectApp(EventTypeFragment activity, App obj) {
        activity.app = obj;
    }

    public static void injectEventBus(EventTypeFragment activity, EventBus obj) {
        activity.eventBus = obj;
    }
}
