package app.api.di;

import com.brivetor.countdownplus.api.ApiEnv;

/**
 * Hands out ApiEnv from provideApiEnv, which returns PRODUCTION whatever source it is given.
 */
public final class ApiEnvFactory implements f.a.b<ApiEnv> {
  private final ApiModule module;

  private final j.a.a<e.d.a.a.g_2<ApiEnv>> environmentSourceProvider;

  public ApiEnvFactory(ApiModule module, j.a.a<e.d.a.a.g_2<ApiEnv>> environmentSourceProvider) {
    this.module = module;
    this.environmentSourceProvider = environmentSourceProvider;
  }

  public static ApiEnvFactory create(ApiModule module, j.a.a<e.d.a.a.g_2<ApiEnv>> environmentSourceProvider) {
    return new ApiEnvFactory(module, environmentSourceProvider);
  }

  public static ApiEnv proxyProvideApiEnv(ApiModule module, e.d.a.a.g_2<ApiEnv> environmentSource) {
    ApiEnv apiEnv = module.provideApiEnv(environmentSource);
    f.a.d_2.c(apiEnv, "Cannot return null from a non-@Nullable @Provides method");
    return apiEnv;
  }

  @Override
  public ApiEnv get() {
    // The environment source is still fetched on every call, even though provideApiEnv never reads
    // it.
    return proxyProvideApiEnv(this.module, this.environmentSourceProvider.get());
  }
}
