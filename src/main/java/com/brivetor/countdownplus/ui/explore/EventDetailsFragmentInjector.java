/*
 * Writes dependencies straight into package-visible fields of an EventDetailsFragment, one static
 * method per field, with no checks, so a null argument is stored as given. Each target field
 * follows the parameter's type, not the method's name: injectRepository fills settings,
 * injectSettings fills analytics, injectPresenter fills daoProvider and injectLoader fills
 * mapHelper, while injectEventBus and injectObjectMapper write fields of their own name.
 */
package com.brivetor.countdownplus.ui.explore;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.countdown.DataStore;
import app.location.LocationMonitor;

import org.greenrobot.eventbus.EventBus;

public final class EventDetailsFragmentInjector {

    public static void injectRepository(EventDetailsFragment fragment, AccountManager repository) {
        fragment.settings = repository;
    }

    public static void injectSettings(EventDetailsFragment fragment, AnalyticsTracker settings) {
        fragment.analytics = settings;
    }

    public static void injectPresenter(EventDetailsFragment fragment, DataStore presenter) {
        fragment.daoProvider = presenter;
    }

    public static void injectEventBus(EventDetailsFragment fragment, EventBus eventBus) {
        fragment.eventBus = eventBus;
    }

    public static void injectLoader(EventDetailsFragment fragment, LocationMonitor locationMonitor) {
        fragment.mapHelper = locationMonitor;
    }

    public static void injectObjectMapper(EventDetailsFragment fragment, ObjectMapper objectMapper) {
        fragment.objectMapper = objectMapper;
    }
}
