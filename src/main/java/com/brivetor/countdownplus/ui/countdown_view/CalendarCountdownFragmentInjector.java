/*
 * Copies dependencies into a CalendarCountdownFragment by plain field assignment: the DataStore
 * goes into its component field and the EventBus into eventBus.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import app.countdown.DataStore;

import org.greenrobot.eventbus.EventBus;

public final class CalendarCountdownFragmentInjector {
    public static void injectCountdownDao(CalendarCountdownFragment instance, DataStore dao) {
        instance.component = dao;
    }

    public static void injectEventBus(CalendarCountdownFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
