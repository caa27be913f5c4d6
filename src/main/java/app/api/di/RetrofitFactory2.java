/*
 * Supplies a Retrofit instance that ApiModule.provideConfigRetrofit assembles from three inputs:
 * an ApiEnv, an OkHttpClient and a Converter.Factory. get() pulls each input from its provider and
 * hands them to the static provideRetrofit, which rejects a null result with a
 * NullPointerException. Retrofit is the type that ApiServiceFactory and OauthServiceFactory take
 * through their providers.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RetrofitFactory2 implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<ApiEnv> envProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * The converter factory comes from a provider of the type that ConverterProvider supplies.
   */
  private final Provider<Converter.Factory> converterFactoryProvider;

  public RetrofitFactory2(ApiModule module, Provider<ApiEnv> envProvider,
      Provider<OkHttpClient> clientProvider, Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.envProvider = envProvider;
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are asked in the order env, client, converter factory.
    return provideRetrofit(module, envProvider.get(), clientProvider.get(), converterFactoryProvider.get());
  }

  public static RetrofitFactory2 create(ApiModule module, Provider<ApiEnv> envProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new RetrofitFactory2(module, envProvider, clientProvider, converterFactoryProvider);
  }

  public static Retrofit provideRetrofit(ApiModule instance, ApiEnv env, OkHttpClient client,
      Converter.Factory converterFactory) {
    return Preconditions.checkNotNull(instance.provideConfigRetrofit(env, client, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
