/*
 * Builds the app's shared services out of each other: preferences, the SQLite-backed DataStore,
 * the sync helpers, the backup manager and a file-backed cache. Each method only constructs and
 * returns an object from its arguments, so instance sharing and creation order are left to
 * whatever graph calls them. BackupManager consumes the results of provideDatabase,
 * provideSyncSession, provideSyncQueue and provideSyncDownloader, and most other providers need
 * the AppPreferences from provideAppPreferences.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;
import com.brivetor.countdownplus.api.ApiOauthService;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import com.brivetor.countdownplus.sync.ProfileSync;
import com.brivetor.countdownplus.sync.PurchaseSync;
import com.brivetor.countdownplus.sync.TokenSync;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;

import app.account.auth.AccountManager;
import backup.BackupManager;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.countdown.DatabaseOpenHelper;
import app.prefs.adapters.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;
import io.reactivecache2.ReactiveCache;
import io.victoralbertos.jolyglot.JacksonSpeaker;

public class AppModule2 {
    /**
     * Returns the preference object held by settings rather than a snapshot of its value, so
     * readers see later changes; ApiEnvFactory2 wraps this call.
     */
    Preference<ApiEnv> provideApiEnv(AppPreferences settings) {
        return settings.getApiEnv();
    }

    /**
     * TokenSync is the only object here built with ApiOauthService next to ApiService.
     */
    TokenSync provideSyncCore(App app, ApiService apiService, ApiOauthService oauthService, ObjectMapper jsonMapper) {
        return new TokenSync(app, apiService, oauthService, jsonMapper);
    }

    /**
     * The three sync arguments are the products of provideSyncSession, provideSyncQueue and
     * provideSyncDownloader; HolidaySyncer, ProfileSync and TokenSync are not passed in.
     */
    public BackupManager provideSessionStore(App app, EventBus bus, DataStore database, AccountManager preferences, AppPreferences settings, BillingManager billingManager, CountdownSyncer countdownSync, CountrySyncer countrySyncer, PurchaseSync purchaseSync) {
        return new BackupManager(app, bus, database, preferences, settings, billingManager, countdownSync, countrySyncer, purchaseSync);
    }

    CountdownSyncer provideSyncSession(App app, ApiService apiService, DataStore dataStore, AppPreferences settings, BillingManager billingManager, EventBus bus, ObjectMapper jsonMapper) {
        return new CountdownSyncer(app, apiService, dataStore, settings, billingManager, bus, jsonMapper);
    }

    CountrySyncer provideSyncQueue(App app, ApiService apiService, DataStore dataStore, AppPreferences settings, EventBus bus, ObjectMapper jsonMapper) {
        return new CountrySyncer(app, apiService, dataStore, settings, bus, jsonMapper);
    }

    public DataStore provideDatabase(App app, EventBus bus, AppPreferences settings, ObjectMapper jsonMapper) {
        // Each call builds a new helper on this fixed file name, and the DataStore receives it
        // together with the bus, settings and mapper.
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(app, "countdownplus_v4.sqlite");

        return new DataStore(app, dbHelper, bus, settings, jsonMapper);
    }

    HolidaySyncer provideSyncWorker(App app, ApiService apiService, DataStore dataStore, AppPreferences settings, EventBus bus, ObjectMapper jsonMapper) {
        return new HolidaySyncer(app, apiService, dataStore, settings, bus, jsonMapper);
    }

    /**
     * Also takes the shared mapper; most other providers in this module depend on the
     * AppPreferences built here.
     */
    AppPreferences provideAppPreferences(App app, ObjectMapper jsonMapper) {
        return new AppPreferences(app, jsonMapper);
    }

    ProfileSync provideSyncUploader(App app, ApiService apiService, DataStore dataStore, ObjectMapper jsonMapper) {
        return new ProfileSync(app, apiService, dataStore, jsonMapper);
    }

    PurchaseSync provideSyncDownloader(App app, ApiService apiService, AppPreferences settings, ObjectMapper jsonMapper) {
        return new PurchaseSync(app, apiService, settings, jsonMapper);
    }

    /**
     * useExpiredDataWhenNoLoaderAvailable() is applied before using() returns the ReactiveCache,
     * rooted in the app's private files directory, with the shared jsonMapper via JacksonSpeaker.
     */
    ReactiveCache provideStorage(App app, ObjectMapper jsonMapper) {
        ReactiveCache.Builder builder = new ReactiveCache.Builder();
        builder.useExpiredDataWhenNoLoaderAvailable();
        return builder.using(app.getFilesDir(), new JacksonSpeaker(jsonMapper));
    }
}
