package app.api.di;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Hands out DataStore through provideDatabase. DataStore depends on AppPreferences and the
 * ObjectMapper, and the syncer and backup factories here take DataStore, so it is resolved between
 * those two layers.
 */
public final class LocalStoreFactory implements f.a.b<DataStore> {
  private final AppModule2 module;

  private final j.a.a<App> appProvider;

  private final j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider;

  private final j.a.a<AppPreferences> preferencesProvider;

  private final j.a.a<ObjectMapper> objectMapperProvider;

  public LocalStoreFactory(AppModule2 module, j.a.a<App> appProvider, j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider,
      j.a.a<AppPreferences> preferencesProvider, j.a.a<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferencesProvider = preferencesProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static LocalStoreFactory create(AppModule2 module, j.a.a<App> appProvider,
      j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider, j.a.a<AppPreferences> preferencesProvider, j.a.a<ObjectMapper> objectMapperProvider) {
    return new LocalStoreFactory(module, appProvider, eventBusProvider, preferencesProvider, objectMapperProvider);
  }

  public static DataStore proxyProvideLocalStore(AppModule2 module, App app, org.greenrobot.eventbus.c_2 eventBus, AppPreferences preferences, ObjectMapper objectMapper) {
    DataStore dataStore = module.provideDatabase(app, eventBus, preferences, objectMapper);
    f.a.d_2.c(dataStore, "Cannot return null from a non-@Nullable @Provides method");
    return dataStore;
  }

  @Override
  public DataStore get() {
    // The four dependencies are fetched left to right per call, and nothing is cached here.
    return proxyProvideLocalStore(this.module, this.appProvider.get(), this.eventBusProvider.get(), this.preferencesProvider.get(), this.objectMapperProvider.get());
  }
}
