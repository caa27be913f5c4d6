/*
 * Supplies the ProfileSync by calling AppModule2.provideSyncUploader with the App, the ApiService,
 * the DataStore and a Jackson ObjectMapper. get() fetches those four from their providers, in that
 * order, and passes them through the static provideSyncManager, which throws a
 * NullPointerException if the module returns null. The factory holds no state beyond the module
 * and the providers fixed at construction.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.ProfileSync;
import com.fasterxml.jackson.databind.ObjectMapper;
import app.countdown.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncManagerFactory2 implements Factory<ProfileSync> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  /**
   * ApiService is the type that ApiServiceFactory builds from a Retrofit.
   */
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<DataStore> storeProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public SyncManagerFactory2(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<DataStore> storeProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.storeProvider = storeProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public ProfileSync get() {
    return provideSyncManager(module, appProvider.get(), apiServiceProvider.get(), storeProvider.get(), mapperProvider.get());
  }

  public static SyncManagerFactory2 create(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<DataStore> storeProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new SyncManagerFactory2(module, appProvider, apiServiceProvider, storeProvider, mapperProvider);
  }

  public static ProfileSync provideSyncManager(AppModule2 instance, App app, ApiService apiService,
      DataStore store, ObjectMapper mapper) {
    // The module method is provideSyncUploader even though this method is provideSyncManager;
    // either way the result type is ProfileSync.
    return Preconditions.checkNotNull(instance.provideSyncUploader(app, apiService, store, mapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
