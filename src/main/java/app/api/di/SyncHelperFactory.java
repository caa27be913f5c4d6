package app.api.di;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Hands out CountrySyncer through provideSyncQueue, while SyncQueueFactory produces HolidaySyncer.
 * Go by return type rather than name. Nothing is cached here.
 */
public final class SyncHelperFactory implements f.a.b<CountrySyncer> {
  private final AppModule2 module;

  private final j.a.a<App> appProvider;

  private final j.a.a<ApiService> apiServiceProvider;

  private final j.a.a<DataStore> dataStoreProvider;

  private final j.a.a<AppPreferences> preferencesProvider;

  private final j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider;

  private final j.a.a<ObjectMapper> objectMapperProvider;

  public SyncHelperFactory(AppModule2 module, j.a.a<App> appProvider, j.a.a<ApiService> apiServiceProvider,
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

  public static SyncHelperFactory create(AppModule2 module, j.a.a<App> appProvider,
      j.a.a<ApiService> apiServiceProvider, j.a.a<DataStore> dataStoreProvider, j.a.a<AppPreferences> preferencesProvider, j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider, j.a.a<ObjectMapper> objectMapperProvider) {
    return new SyncHelperFactory(module, appProvider, apiServiceProvider, dataStoreProvider, preferencesProvider, eventBusProvider, objectMapperProvider);
  }

  /**
   * This takes the same argument list and order as the proxy in SyncQueueFactory; only the module
   * method and the result type differ.
   */
  public static CountrySyncer proxyProvideSyncHelper(AppModule2 module, App app, ApiService apiService, DataStore dataStore, AppPreferences preferences, org.greenrobot.eventbus.c_2 eventBus, ObjectMapper objectMapper) {
    CountrySyncer countrySyncer = module.provideSyncQueue(app, apiService, dataStore, preferences, eventBus, objectMapper);
    f.a.d_2.c(countrySyncer, "Cannot return null from a non-@Nullable @Provides method");
    return countrySyncer;
  }

  @Override
  public CountrySyncer get() {
    // The six dependencies are fetched left to right on each call.
    return proxyProvideSyncHelper(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.dataStoreProvider.get(), this.preferencesProvider.get(), this.eventBusProvider.get(), this.objectMapperProvider.get());
  }
}
