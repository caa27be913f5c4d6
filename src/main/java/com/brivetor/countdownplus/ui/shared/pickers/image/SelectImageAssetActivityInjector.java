/*
 * Static setters that store a ConfigManager, an EventBus and an AppPreferences into a
 * SelectImageAssetActivity, one field per call, in any order and without null checks.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import com.brivetor.countdownplus.config.ConfigManager;

import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class SelectImageAssetActivityInjector {
    public static void injectConfig(final SelectImageAssetActivity activity, final ConfigManager config) {
        activity.configManager = config;
    }
    
    public static void injectEventBus(final SelectImageAssetActivity activity, final EventBus eventBus) {
        activity.eventBus = eventBus;
    }

    public static void injectAssetRepository(final SelectImageAssetActivity activity, final AppPreferences assetRepository) {
        // The AppPreferences argument lands in the field named mediator.
        activity.mediator = assetRepository;
    }
}
