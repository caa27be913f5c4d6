/*
 * Supplies the ApiOauthService. get() obtains a Retrofit from its provider and passes it, with the
 * ApiModule, to provideOauthService, which calls provideApiOauthService and throws a
 * NullPointerException if that returns null.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiOauthService;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OauthServiceFactory implements Factory<ApiOauthService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public OauthServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiOauthService get() {
    // Follows the same flow as ApiServiceFactory and takes the same Provider<Retrofit> type, so
    // both services can share one Retrofit if the same provider is passed to each.
    return provideOauthService(module, retrofitProvider.get());
  }

  public static OauthServiceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new OauthServiceFactory(module, retrofitProvider);
  }

  public static ApiOauthService provideOauthService(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideApiOauthService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
