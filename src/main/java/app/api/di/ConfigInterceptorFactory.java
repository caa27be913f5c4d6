package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;
import com.brivetor.countdownplus.api.BasicAuthInterceptor;
import com.brivetor.countdownplus.config.ConfigManager;

/**
 * Hands out BasicAuthInterceptor from provideConfigInterceptor. When its ApiEnv comes from
 * ApiEnvFactory, it always receives PRODUCTION.
 */
public final class ConfigInterceptorFactory implements f.a.b<BasicAuthInterceptor> {
  private final ApiModule module;

  private final j.a.a<ApiEnv> apiEnvProvider;

  private final j.a.a<ConfigManager> configManagerProvider;

  public ConfigInterceptorFactory(ApiModule module, j.a.a<ApiEnv> apiEnvProvider, j.a.a<ConfigManager> configManagerProvider) {
    this.module = module;
    this.apiEnvProvider = apiEnvProvider;
    this.configManagerProvider = configManagerProvider;
  }

  public static ConfigInterceptorFactory create(ApiModule module, j.a.a<ApiEnv> apiEnvProvider,
      j.a.a<ConfigManager> configManagerProvider) {
    return new ConfigInterceptorFactory(module, apiEnvProvider, configManagerProvider);
  }

  public static BasicAuthInterceptor proxyProvideConfigInterceptor(ApiModule module, ApiEnv apiEnv, ConfigManager configManager) {
    BasicAuthInterceptor interceptor = module.provideConfigInterceptor(apiEnv, configManager);
    f.a.d_2.c(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  @Override
  public BasicAuthInterceptor get() {
    // Each call yields a new interceptor, because provideConfigInterceptor always constructs one.
    return proxyProvideConfigInterceptor(this.module, this.apiEnvProvider.get(), this.configManagerProvider.get());
  }
}
