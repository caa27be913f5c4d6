/*
 * Supplies a BasicAuthInterceptor built from the current ApiEnv and the ConfigManager through
 * ApiModule.provideConfigInterceptor. The ApiEnv is read through its provider on every get, so an
 * interceptor made after the api_env preference changes receives the new environment.
 */
package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;
import com.brivetor.countdownplus.api.BasicAuthInterceptor;
import com.brivetor.countdownplus.config.ConfigManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigInterceptorFactory implements Factory<BasicAuthInterceptor> {
  private final ApiModule module;

  private final Provider<ApiEnv> apiEnvProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public ConfigInterceptorFactory(ApiModule module, Provider<ApiEnv> apiEnvProvider, Provider<ConfigManager> configManagerProvider) {
    this.module = module;
    this.apiEnvProvider = apiEnvProvider;
    this.configManagerProvider = configManagerProvider;
  }

  public static ConfigInterceptorFactory create(ApiModule module, Provider<ApiEnv> apiEnvProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new ConfigInterceptorFactory(module, apiEnvProvider, configManagerProvider);
  }

  public static BasicAuthInterceptor proxyProvideConfigInterceptor(ApiModule module, ApiEnv apiEnv, ConfigManager configManager) {
    BasicAuthInterceptor interceptor = module.provideConfigInterceptor(apiEnv, configManager);
    // A null result from the module stops here with a NullPointerException instead of reaching the
    // client builder.
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  @Override
  public BasicAuthInterceptor get() {
    // Providers run left to right: the environment first, then the config manager.
    return proxyProvideConfigInterceptor(this.module, this.apiEnvProvider.get(), this.configManagerProvider.get());
  }
}
