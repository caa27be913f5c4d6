/*
 * Fills the dependency fields of a PolaroidCountdownFragment by direct assignment: the
 * ConfigManager goes into configManager, the DataStore into dataStore and the EventBus into
 * eventBus, with one static method per field.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import com.brivetor.countdownplus.config.ConfigManager;

import app.countdown.DataStore;

import org.greenrobot.eventbus.EventBus;

public final class PolaroidCountdownFragmentInjector {
    public static void injectConfigManager(PolaroidCountdownFragment instance, ConfigManager config) {
        instance.configManager = config;
    }

    public static void injectCountdownDao(PolaroidCountdownFragment instance, DataStore dao) {
        instance.dataStore = dao;
    }

    public static void injectEventBus(PolaroidCountdownFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
