package app.api.di;

import com.brivetor.countdownplus.api.BasicAuthInterceptor;

import okhttp3.OkHttpClient;

/**
 * Hands out the OkHttpClient that carries BasicAuthInterceptor. It has the same type as the
 * AuthClientFactory result, so check which factory backs an injected OkHttpClient.
 */
public final class ConfigClientFactory implements f.a.b<OkHttpClient> {
  private final ApiModule module;

  private final j.a.a<BasicAuthInterceptor> interceptorProvider;

  public ConfigClientFactory(ApiModule module, j.a.a<BasicAuthInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  public static ConfigClientFactory create(ApiModule module, j.a.a<BasicAuthInterceptor> interceptorProvider) {
    return new ConfigClientFactory(module, interceptorProvider);
  }

  public static OkHttpClient proxyProvideConfigClient(ApiModule module, BasicAuthInterceptor interceptor) {
    OkHttpClient client = module.provideConfigClient(interceptor);
    f.a.d_2.c(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public OkHttpClient get() {
    // Each call yields a new client, because provideConfigClient always builds one.
    return proxyProvideConfigClient(this.module, this.interceptorProvider.get());
  }
}
