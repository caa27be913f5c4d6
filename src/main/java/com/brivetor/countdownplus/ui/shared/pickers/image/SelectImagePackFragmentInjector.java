/*
 * Static setters that write each of the seven @Inject dependencies of SelectImagePackFragment into
 * its package-visible fields, one field per call. The calls are independent and may run in any
 * order, but all must finish before onCreateView, which uses app, imagePacks and imageLoader
 * through setupGrid and the grid items.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;

import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.data.DataRepository;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class SelectImagePackFragmentInjector {

    /**
     * The fragment uses this AppPreferences for tryConsumeCredit and getCreditTokens.
     */
    public static void injectAssetRepository(final SelectImagePackFragment fragment, final AppPreferences assetRepository) {
        fragment.assetRepository = assetRepository;
    }

    public static void injectImageLoader(final SelectImagePackFragment fragment, final DataRepository imageLoader) {
        fragment.imageLoader = imageLoader;
    }

    /**
     * The fragment uses this BillingManager for purchase checks, purchases and purchase error
     * display.
     */
    public static void injectSettings(final SelectImagePackFragment fragment, final BillingManager settings) {
        fragment.settings = settings;
    }

    public static void injectImagePacks(final SelectImagePackFragment fragment, final ImagePacks imagePacks) {
        fragment.imagePacks = imagePacks;
    }
    
    public static void injectEventBus(final SelectImagePackFragment fragment, final EventBus eventBus) {
        fragment.eventBus = eventBus;
    }
    
    public static void injectApp(final SelectImagePackFragment fragment, final App app) {
        fragment.app = app;
    }
    
    public static void injectTracker(final SelectImagePackFragment fragment, final AnalyticsTracker tracker) {
        fragment.tracker = tracker;
    }
}
