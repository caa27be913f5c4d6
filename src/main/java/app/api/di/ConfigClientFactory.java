/*
 * Supplies the client for the basic-auth interceptor by pulling a BasicAuthInterceptor and passing
 * it to ApiModule.provideConfigClient, which builds a new OkHttpClient each call.
 */
package app.api.di;

import com.brivetor.countdownplus.api.BasicAuthInterceptor;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<BasicAuthInterceptor> interceptorProvider;

  public ConfigClientFactory(ApiModule module, Provider<BasicAuthInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  public static ConfigClientFactory create(ApiModule module, Provider<BasicAuthInterceptor> interceptorProvider) {
    return new ConfigClientFactory(module, interceptorProvider);
  }

  public static OkHttpClient proxyProvideConfigClient(ApiModule module, BasicAuthInterceptor interceptor) {
    OkHttpClient client = module.provideConfigClient(interceptor);
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public OkHttpClient get() {
    // Each get asks the interceptor provider again, so each new client gets a fresh interceptor
    // whenever that provider does not cache.
    return proxyProvideConfigClient(this.module, this.interceptorProvider.get());
  }
}
