/*
 * Static setters that each assign one of CalendarFragment's package-private dependency fields. Any
 * field whose setter has not run stays null when the fragment first uses it.
 */
package com.brivetor.countdownplus.ui.calendar;

import analytics.AnalyticsTracker;
import ui.base.ViewModelFactory;

import org.greenrobot.eventbus.EventBus;

public final class CalendarFragmentInjector {

    public static void injectViewModelFactory(CalendarFragment fragment, ViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }

    public static void injectEventBus(CalendarFragment fragment, EventBus bus) {
        fragment.eventBus = bus;
    }

    public static void injectAnalytics(CalendarFragment fragment, AnalyticsTracker tracker) {
        fragment.analytics = tracker;
    }
}
