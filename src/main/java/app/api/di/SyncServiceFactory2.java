/*
 * Supplies the PurchaseSync by calling AppModule2.provideSyncDownloader with the App, the
 * ApiService, the AppPreferences and a Jackson ObjectMapper. get() fetches those from providers in
 * that order and hands them through the static provideSyncService, which turns a null module
 * result into a NullPointerException. PurchaseSync is the type that DashboardFactory passes into
 * createDashboard for the BillingManager.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.PurchaseSync;
import com.fasterxml.jackson.databind.ObjectMapper;
import app.prefs.adapters.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncServiceFactory2 implements Factory<PurchaseSync> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppPreferences> helperProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public SyncServiceFactory2(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<AppPreferences> helperProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.helperProvider = helperProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public PurchaseSync get() {
    // Each call goes back to every provider and to the module, so nothing is cached in this
    // factory.
    return provideSyncService(module, appProvider.get(), apiServiceProvider.get(), helperProvider.get(), mapperProvider.get());
  }

  public static SyncServiceFactory2 create(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<AppPreferences> helperProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new SyncServiceFactory2(module, appProvider, apiServiceProvider, helperProvider, mapperProvider);
  }

  public static PurchaseSync provideSyncService(AppModule2 instance, App app, ApiService apiService,
      AppPreferences helper, ObjectMapper mapper) {
    // The module method is provideSyncDownloader; arguments go in the order app, API service,
    // preferences, mapper.
    return Preconditions.checkNotNull(instance.provideSyncDownloader(app, apiService, helper, mapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
