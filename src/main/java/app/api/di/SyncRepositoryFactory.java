package app.api.di;

import app.billing.BillingManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Hands out CountdownSyncer through provideSyncSession. The class, proxy and module method names
 * all differ, so go by the return type. Nothing is cached here.
 */
public final class SyncRepositoryFactory implements f.a.b<CountdownSyncer> {
  private final AppModule2 module;

  private final j.a.a<App> appProvider;

  private final j.a.a<ApiService> apiServiceProvider;

  private final j.a.a<DataStore> dataStoreProvider;

  private final j.a.a<AppPreferences> preferencesProvider;

  private final j.a.a<BillingManager> billingManagerProvider;

  private final j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider;

  private final j.a.a<ObjectMapper> objectMapperProvider;

  public SyncRepositoryFactory(AppModule2 module, j.a.a<App> appProvider, j.a.a<ApiService> apiServiceProvider,
      j.a.a<DataStore> dataStoreProvider, j.a.a<AppPreferences> preferencesProvider, j.a.a<BillingManager> billingManagerProvider,
      j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider, j.a.a<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.preferencesProvider = preferencesProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static SyncRepositoryFactory create(AppModule2 module, j.a.a<App> appProvider,
      j.a.a<ApiService> apiServiceProvider, j.a.a<DataStore> dataStoreProvider, j.a.a<AppPreferences> preferencesProvider,
      j.a.a<BillingManager> billingManagerProvider, j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider,
      j.a.a<ObjectMapper> objectMapperProvider) {
    return new SyncRepositoryFactory(module, appProvider, apiServiceProvider, dataStoreProvider, preferencesProvider, billingManagerProvider, eventBusProvider, objectMapperProvider);
  }

  /**
   * The seven values pass through unchanged and in this order. Billing manager comes before the
   * event bus, so keep the order aligned with the parameters of provideSyncSession when editing
   * either side.
   */
  public static CountdownSyncer proxyProvideSyncRepository(AppModule2 module, App app, ApiService apiService, DataStore dataStore, AppPreferences preferences, BillingManager billingManager, org.greenrobot.eventbus.c_2 eventBus, ObjectMapper objectMapper) {
    CountdownSyncer countdownSyncer = module.provideSyncSession(app, apiService, dataStore, preferences, billingManager, eventBus, objectMapper);
    f.a.d_2.c(countdownSyncer, "Cannot return null from a non-@Nullable @Provides method");
    return countdownSyncer;
  }

  @Override
  public CountdownSyncer get() {
    // The seven dependencies are fetched left to right on every call. DataStore and the
    // ObjectMapper are resolved afresh each time.
    return proxyProvideSyncRepository(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.dataStoreProvider.get(), this.preferencesProvider.get(), this.billingManagerProvider.get(), this.eventBusProvider.get(), this.objectMapperProvider.get());
  }
}
