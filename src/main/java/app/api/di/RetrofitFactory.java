/*
 * Supplies a Retrofit by combining the current ApiEnv, an OkHttpClient and a converter factory
 * through ApiModule.provideRetrofit, which uses the OAuth base URL.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<ApiEnv> apiEnvProvider;

  /**
   * The type does not tell the auth client from the config client, so whoever calls create decides
   * which one, and so which interceptor, this Retrofit uses.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public RetrofitFactory(ApiModule module, Provider<ApiEnv> apiEnvProvider, Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.apiEnvProvider = apiEnvProvider;
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  public static RetrofitFactory create(ApiModule module, Provider<ApiEnv> apiEnvProvider,
      Provider<OkHttpClient> clientProvider, Provider<Converter.Factory> converterFactoryProvider) {
    return new RetrofitFactory(module, apiEnvProvider, clientProvider, converterFactoryProvider);
  }

  public static Retrofit proxyProvideRetrofit(ApiModule module, ApiEnv apiEnv, OkHttpClient client, Converter.Factory converterFactory) {
    Retrofit retrofit = module.provideRetrofit(apiEnv, client, converterFactory);
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  @Override
  public Retrofit get() {
    // Each get builds a new Retrofit and reads the environment at that moment, so its base URL
    // reflects the api_env value current at that call.
    return proxyProvideRetrofit(this.module, this.apiEnvProvider.get(), this.clientProvider.get(), this.converterFactoryProvider.get());
  }
}
