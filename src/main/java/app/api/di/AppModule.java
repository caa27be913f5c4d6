/*
 * Builds the app-wide collaborators that the factories in this package request, among them an
 * event bus, a location monitor, account and billing managers, a data repository and image packs.
 * The only state is the App given to the constructor, which getApp returns. Every create method
 * makes a fresh object per call, so any sharing depends on how its callers keep results. Products
 * feed one another's parameters: the DataRepository from createImageLoader goes into
 * createImagePacks, and that ImagePacks joins the AccountManager from createSyncCoordinator in
 * createDashboard.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import com.brivetor.countdownplus.sync.ProfileSync;
import com.brivetor.countdownplus.sync.PurchaseSync;
import com.brivetor.countdownplus.sync.TokenSync;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import app.facebook.FacebookService;
import app.location.LocationMonitor;
import app.billing.BillingManager;
import app.data.DataRepository;
import backup.BackupManager;
import ui.base.ViewModelFactory;
import app.support.SubscriberIndex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class AppModule {

    /**
     * Set once at construction and not reassigned within this class; it is the object getApp hands
     * to AppFactory.
     */
    private App app;

    public AppModule(App app) {
        this.app = app;
    }

    App getApp() {
        return app;
    }

    EventBus createEventBus() {
        // Three builder flags switched off, then the subscriber index added before building.
        EventBusBuilder busBuilder = EventBus.builder();
        // With these three off, an event that reaches no subscriber is neither logged nor turned
        // into a NoSubscriberEvent, and exceptions thrown by subscriber methods go unlogged.
        busBuilder.logNoSubscriberMessages(false);
        busBuilder.logSubscriberExceptions(false);
        busBuilder.sendNoSubscriberEvent(false);
        // The index lets the bus find subscriber methods of indexed classes without reflection; it
        // has to be added before build() to be used.
        busBuilder.addIndex(new SubscriberIndex());
        EventBus bus = busBuilder.build();
        return bus;
    }

    /**
     * Uses the app parameter, not the field set in the constructor; the same holds for every
     * create method that takes an App.
     */
    FacebookService createPreferences(App app) {
        return new FacebookService(app);
    }

    AnalyticsTracker createAppState(App app) {
        return new AnalyticsTracker(app);
    }

    LocationMonitor createNotifier(App app, EventBus bus, AppPreferences prefs) {
        return new LocationMonitor(app, bus, prefs);
    }

    ImagePacks createImagePacks(DataRepository imageLoader, ObjectMapper mapper) {
        return new ImagePacks(imageLoader, mapper);
    }

    AccountManager createSyncCoordinator(App app, EventBus bus, AppPreferences prefs, ProfileSync manager, TokenSync options) {
        return new AccountManager(app, bus, prefs, manager, options);
    }

    BillingManager createDashboard(App app, EventBus bus, AccountManager syncCoordinator,
                                   AppPreferences prefs, PurchaseSync syncService, ImagePacks imagePacks) {
        return new BillingManager(app, bus, syncCoordinator, prefs, syncService, imagePacks);
    }

    DataRepository createImageLoader(App app, AppPreferences helper) {
        return new DataRepository(app, helper);
    }

    ConfigManager createConfigManager(EventBus bus) {
        return new ConfigManager(bus);
    }

    ViewModelFactory createSessionManager(App app, DataStore store,
                                                             AppPreferences helper,
                                                             AccountManager syncCoordinator,
                                                             BackupManager backupTask,
                                                             HolidaySyncer syncHelper) {
        return new ViewModelFactory(app, store, helper, syncCoordinator, backupTask, syncHelper);
    }
}
