/*
 * Supplies TokenSync through AppModule2.provideSyncCore, from the app, the API service, the OAuth
 * service and the object mapper. It is the only sync factory here that takes ApiOauthService, and
 * it takes no data store, preferences or event bus. Both service interfaces come from ApiModule,
 * each created from a Retrofit, so the hosts they reach depend on which Retrofit was used for
 * each.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiOauthService;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.TokenSync;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncServiceFactory implements Factory<TokenSync> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<ApiService> apiServiceProvider;

  /**
   * ApiOauthService and ApiService are separate types, so the two services cannot be swapped in
   * the argument list without a compile error.
   */
  private final Provider<ApiOauthService> apiOauthServiceProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public SyncServiceFactory(AppModule2 module, Provider<App> appProvider, Provider<ApiService> apiServiceProvider,
      Provider<ApiOauthService> apiOauthServiceProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.apiOauthServiceProvider = apiOauthServiceProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static SyncServiceFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<ApiService> apiServiceProvider, Provider<ApiOauthService> apiOauthServiceProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new SyncServiceFactory(module, appProvider, apiServiceProvider, apiOauthServiceProvider, objectMapperProvider);
  }

  /**
   * This is static, so it can be called without a factory instance. The module result goes through
   * Preconditions.checkNotNull, with a message about null returns, before it is returned.
   */
  public static TokenSync proxyProvideSyncService(AppModule2 module, App app, ApiService apiService, ApiOauthService apiOauthService, ObjectMapper objectMapper) {
    TokenSync tokenSync = module.provideSyncCore(app, apiService, apiOauthService, objectMapper);
    Preconditions.checkNotNull(tokenSync, "Cannot return null from a non-@Nullable @Provides method");
    return tokenSync;
  }

  @Override
  public TokenSync get() {
    // Arguments are evaluated left to right, so the API service is fetched before the OAuth
    // service.
    return proxyProvideSyncService(this.module, this.appProvider.get(), this.apiServiceProvider.get(), this.apiOauthServiceProvider.get(), this.objectMapperProvider.get());
  }
}
