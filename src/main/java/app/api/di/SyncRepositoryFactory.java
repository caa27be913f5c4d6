/*
 * Supplies the CountdownSyncer through AppModule2.provideSyncSession. Besides the six inputs that
 * the holiday and country syncers take, it also needs the BillingManager, which sits between the
 * preferences and the event bus in the argument list. The CountdownSyncer it yields is also an
 * input to SyncManagerFactory, so a failure here also stops a BackupManager from being built.
 */
package app.api.di;

import app.billing.BillingManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class SyncRepositoryFactory implements Factory<CountdownSyncer> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * This is the only input here that the country and holiday syncer factories lack.
   */
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public SyncRepositoryFactory(AppModule2 module, Provider<App> appProvider, Provider<ApiService> apiServiceProvider,
      Provider<DataStore> dataStoreProvider, Provider<AppPreferences> preferencesProvider, Provider<BillingManager> billingManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.preferencesProvider = preferencesProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static SyncRepositoryFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<DataStore> dataStoreProvider, Provider<AppPreferences> preferencesProvider,
      Provider<BillingManager> billingManagerProvider, Provider<EventBus> eventBusProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new SyncRepositoryFactory(module, appProvider, apiServiceProvider, dataStoreProvider, preferencesProvider, billingManagerProvider, eventBusProvider, objectMapperProvider);
  }

  public static CountdownSyncer proxyProvideSyncRepository(AppModule2 module, App app, ApiService apiService, DataStore dataStore, AppPreferences preferences, BillingManager billingManager, EventBus eventBus, ObjectMapper objectMapper) {
    // provideSyncSession takes seven arguments of distinct types, so a reordering on the module
    // side fails to compile here instead of passing wrong values.
    CountdownSyncer countdownSyncer = module.provideSyncSession(app, apiService, dataStore, preferences, billingManager, eventBus, objectMapper);
    Preconditions.checkNotNull(countdownSyncer, "Cannot return null from a non-@Nullable @Provides method");
    return countdownSyncer;
  }

  @Override
  public CountdownSyncer get() {
    // Providers are queried in field order, so the billing manager is resolved after the
    // preferences and before the event bus.
    return proxyProvideSyncRepository(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.dataStoreProvider.get(), this.preferencesProvider.get(), this.billingManagerProvider.get(), this.eventBusProvider.get(), this.objectMapperProvider.get());
  }
}
