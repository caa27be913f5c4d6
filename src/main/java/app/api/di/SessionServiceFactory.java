/*
 * Dagger-style factory for the ViewModelFactory made by AppModule.createSessionManager. It keeps
 * one Provider per dependency and, on each get(), pulls a value from all six in argument order and
 * hands them with the module to the static provide method, which rejects a null result. Whether
 * those values are new or shared objects depends on the providers given to create.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.HolidaySyncer;

import app.account.auth.AccountManager;
import backup.BackupManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import ui.base.ViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionServiceFactory implements Factory<ViewModelFactory> {
    private final AppModule module;

    private final Provider<App> app;

    private final Provider<DataStore> database;

    private final Provider<AppPreferences> settings;

    private final Provider<AccountManager> preferences;

    private final Provider<BackupManager> sessionStore;

    private final Provider<HolidaySyncer> syncWorker;

    public SessionServiceFactory(AppModule module, Provider<App> app, Provider<DataStore> database, Provider<AppPreferences> settings, Provider<AccountManager> preferences, Provider<BackupManager> sessionStore, Provider<HolidaySyncer> syncWorker) {
        this.module = module;
        this.app = app;
        this.database = database;
        this.settings = settings;
        this.preferences = preferences;
        this.sessionStore = sessionStore;
        this.syncWorker = syncWorker;
    }

    public static SessionServiceFactory create(AppModule module, Provider<App> app, Provider<DataStore> database, Provider<AppPreferences> settings, Provider<AccountManager> preferences, Provider<BackupManager> sessionStore, Provider<HolidaySyncer> syncWorker) {
        return new SessionServiceFactory(module, app, database, settings, preferences, sessionStore, syncWorker);
    }

    /**
     * Static so callers holding plain instances can skip the providers; a null from
     * createSessionManager throws NullPointerException with the message below instead of returning
     * null.
     */
    public static ViewModelFactory provide(AppModule module, App app, DataStore database, AppPreferences settings, AccountManager preferences, BackupManager sessionStore, HolidaySyncer syncWorker) {
        ViewModelFactory viewModelFactory = module.createSessionManager(app, database, settings, preferences, sessionStore, syncWorker);
        Preconditions.checkNotNull(viewModelFactory, "Cannot return null from a non-@Nullable @Provides method");
        return viewModelFactory;
    }

    @Override
    public ViewModelFactory get() {
        // Every call asks each provider again; nothing is cached in this factory.
        return provide(module, app.get(), database.get(), settings.get(), preferences.get(), sessionStore.get(), syncWorker.get());
    }
}
