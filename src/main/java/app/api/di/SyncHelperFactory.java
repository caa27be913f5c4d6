package app.api.di;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

/**
 * Supplies the CountrySyncer by fetching six dependencies from their providers and passing them,
 * with the module, to AppModule2.provideSyncQueue. The class name, the module method name and the
 * produced type all differ, and only this call ties them together. The syncer needs the ApiService
 * and DataStore bindings, so those must be resolvable before one can be made.
 */
public final class SyncHelperFactory implements Factory<CountrySyncer> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public SyncHelperFactory(AppModule2 module, Provider<App> appProvider, Provider<ApiService> apiServiceProvider,
      Provider<DataStore> dataStoreProvider, Provider<AppPreferences> preferencesProvider, Provider<EventBus> eventBusProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.preferencesProvider = preferencesProvider;
    this.eventBusProvider = eventBusProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static SyncHelperFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<DataStore> dataStoreProvider, Provider<AppPreferences> preferencesProvider, Provider<EventBus> eventBusProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new SyncHelperFactory(module, appProvider, apiServiceProvider, dataStoreProvider, preferencesProvider, eventBusProvider, objectMapperProvider);
  }

  public static CountrySyncer proxyProvideSyncHelper(AppModule2 module, App app, ApiService apiService, DataStore dataStore, AppPreferences preferences, EventBus eventBus, ObjectMapper objectMapper) {
    // The six arguments go in the order app, API service, data store, preferences, event bus,
    // mapper. All have distinct types, so a change to the module's parameter list shows up as a
    // compile error here.
    CountrySyncer countrySyncer = module.provideSyncQueue(app, apiService, dataStore, preferences, eventBus, objectMapper);
    Preconditions.checkNotNull(countrySyncer, "Cannot return null from a non-@Nullable @Provides method");
    return countrySyncer;
  }

  @Override
  public CountrySyncer get() {
    // Java evaluates arguments left to right, so a provider that throws stops the call before the
    // later providers run.
    return proxyProvideSyncHelper(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.dataStoreProvider.get(), this.preferencesProvider.get(), this.eventBusProvider.get(), this.objectMapperProvider.get());
  }
}
