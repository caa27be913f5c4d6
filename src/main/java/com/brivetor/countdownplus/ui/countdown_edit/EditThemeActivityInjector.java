/*
 * Static setters that assign a DataStore and an EventBus into an EditThemeActivity; injectDatabase
 * writes the field named dataStore.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import app.countdown.DataStore;

import org.greenrobot.eventbus.EventBus;

public final class EditThemeActivityInjector {
    public static void injectDatabase(EditThemeActivity activity, DataStore obj) {
        activity.dataStore = obj;
    }

    public static void injectEventBus(EditThemeActivity activity, EventBus obj) {
        activity.eventBus = obj;
    }
}
