/*
 * Supplies the HolidaySyncer through AppModule2.provideSyncWorker, from the app, the API service,
 * the data store, the preferences, the event bus and the mapper. These are the same six input
 * types, in the same order, that SyncHelperFactory uses for CountrySyncer. The two factories
 * differ only in module method and result type, so an edit to one does not carry over to the
 * other.
 */
package app.api.di;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class SyncQueueFactory implements Factory<HolidaySyncer> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public SyncQueueFactory(AppModule2 module, Provider<App> appProvider, Provider<ApiService> apiServiceProvider,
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

  public static SyncQueueFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<DataStore> dataStoreProvider, Provider<AppPreferences> preferencesProvider,
      Provider<EventBus> eventBusProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new SyncQueueFactory(module, appProvider, apiServiceProvider, dataStoreProvider, preferencesProvider, eventBusProvider, objectMapperProvider);
  }

  public static HolidaySyncer proxyProvideSyncQueue(AppModule2 module, App app, ApiService apiService, DataStore dataStore, AppPreferences preferences, EventBus eventBus, ObjectMapper objectMapper) {
    // proxyProvideSyncQueue calls provideSyncWorker, while provideSyncQueue is the method
    // SyncHelperFactory uses for CountrySyncer. Searching by the proxy's name therefore leads to
    // the other binding.
    HolidaySyncer holidaySyncer = module.provideSyncWorker(app, apiService, dataStore, preferences, eventBus, objectMapper);
    Preconditions.checkNotNull(holidaySyncer, "Cannot return null from a non-@Nullable @Provides method");
    return holidaySyncer;
  }

  @Override
  public HolidaySyncer get() {
    // Providers are asked left to right, so the app is resolved first and the mapper last. A
    // throwing provider skips the rest.
    return proxyProvideSyncQueue(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.dataStoreProvider.get(), this.preferencesProvider.get(), this.eventBusProvider.get(), this.objectMapperProvider.get());
  }
}
