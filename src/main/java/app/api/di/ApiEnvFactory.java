package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.Preference;
import javax.inject.Provider;

/**
 * Hands out ApiEnv from provideApiEnv, which reads it from the environment source (api_env).
 */
public final class ApiEnvFactory implements Factory<ApiEnv> {
  private final ApiModule module;

  private final Provider<Preference<ApiEnv>> environmentSourceProvider;

  public ApiEnvFactory(ApiModule module, Provider<Preference<ApiEnv>> environmentSourceProvider) {
    this.module = module;
    this.environmentSourceProvider = environmentSourceProvider;
  }

  public static ApiEnvFactory create(ApiModule module, Provider<Preference<ApiEnv>> environmentSourceProvider) {
    return new ApiEnvFactory(module, environmentSourceProvider);
  }

  public static ApiEnv proxyProvideApiEnv(ApiModule module, Preference<ApiEnv> environmentSource) {
    ApiEnv apiEnv = module.provideApiEnv(environmentSource);
    Preconditions.checkNotNull(apiEnv, "Cannot return null from a non-@Nullable @Provides method");
    return apiEnv;
  }

  @Override
  public ApiEnv get() {
    // The environment source is fetched on every call and provideApiEnv reads its current value.
    return proxyProvideApiEnv(this.module, this.environmentSourceProvider.get());
  }
}
