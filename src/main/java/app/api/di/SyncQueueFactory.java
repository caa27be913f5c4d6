package app.api.di;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Hands out HolidaySyncer through provideSyncWorker, despite the queue name; CountrySyncer comes
 * from SyncHelperFactory. Nothing is cached here.
 */
public final class SyncQueueFactory implements f.a.b<HolidaySyncer> {
  private final AppModule2 module;

  private final j.a.a<App> appProvider;

  private final j.a.a<ApiService> apiServiceProvider;

  private final j.a.a<DataStore> dataStoreProvider;

  private final j.a.a<AppPreferences> preferencesProvider;

  private final j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider;

  private final j.a.a<ObjectMapper> objectMapperProvider;

  public SyncQueueFactory(AppModule2 module, j.a.a<App> appProvider, j.a.a<ApiService> apiServiceProvider,
      j.a.a<DataStore> dataStoreProvider, j.a.a<AppPreferences> preferencesProvider, j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider,
      j.a.a<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.preferencesProvider = preferencesProvider;
    this.eventBusProvider = eventBusProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static SyncQueueFactory create(AppModule2 module, j.a.a<App> appProvider,
      j.a.a<ApiService> apiServiceProvider, j.a.a<DataStore> dataStoreProvider, j.a.a<AppPreferences> preferencesProvider,
      j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider, j.a.a<ObjectMapper> objectMapperProvider) {
    return new SyncQueueFactory(module, appProvider, apiServiceProvider, dataStoreProvider, preferencesProvider, eventBusProvider, objectMapperProvider);
  }

  /**
   * This takes the same six dependencies, in the same order, as the proxy in SyncHelperFactory.
   * Keep them aligned with the parameters of provideSyncWorker.
   */
  public static HolidaySyncer proxyProvideSyncQueue(AppModule2 module, App app, ApiService apiService, DataStore dataStore, AppPreferences preferences, org.greenrobot.eventbus.c_2 eventBus, ObjectMapper objectMapper) {
    HolidaySyncer holidaySyncer = module.provideSyncWorker(app, apiService, dataStore, preferences, eventBus, objectMapper);
    f.a.d_2.c(holidaySyncer, "Cannot return null from a non-@Nullable @Provides method");
    return holidaySyncer;
  }

  @Override
  public HolidaySyncer get() {
    // The dependencies are fetched left to right on each call.
    return proxyProvideSyncQueue(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.dataStoreProvider.get(), this.preferencesProvider.get(), this.eventBusProvider.get(), this.objectMapperProvider.get());
  }
}
