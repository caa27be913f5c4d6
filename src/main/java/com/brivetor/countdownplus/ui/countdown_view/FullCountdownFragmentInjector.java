/*
 * Fills the dependency fields of a FullCountdownFragment, one static method per field: the
 * DataStore goes into dataStore, the ConfigManager into config and the EventBus into eventBus,
 * each by plain assignment.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import com.brivetor.countdownplus.config.ConfigManager;

import app.countdown.DataStore;

import org.greenrobot.eventbus.EventBus;

public final class FullCountdownFragmentInjector {
    public static void injectCountdownDao(FullCountdownFragment instance, DataStore dao) {
        instance.dataStore = dao;
    }

    public static void injectConfigManager(FullCountdownFragment instance, ConfigManager config) {
        instance.config = config;
    }

    public static void injectEventBus(FullCountdownFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
