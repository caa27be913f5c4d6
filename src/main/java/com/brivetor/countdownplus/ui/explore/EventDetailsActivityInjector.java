/*
 * Assigns an App, a ConfigManager and an EventBus into the matching package-visible fields of an
 * EventDetailsActivity, one static method per field; each call overwrites any value already there.
 */
package com.brivetor.countdownplus.ui.explore;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;

import org.greenrobot.eventbus.EventBus;

public final class EventDetailsActivityInjector {

    public static void injectApp(EventDetailsActivity activity, App app) {
        activity.app = app;
    }

    public static void injectConfigManager(EventDetailsActivity activity, ConfigManager configManager) {
        activity.configManager = configManager;
    }

    public static void injectEventBus(EventDetailsActivity activity, EventBus eventBus) {
        activity.eventBus = eventBus;
    }
}
