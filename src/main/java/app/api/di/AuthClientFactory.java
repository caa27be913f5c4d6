/*
 * Supplies an OkHttpClient by pulling an AuthInterceptor from its provider and passing it to
 * ApiModule.provideAuthClient. The static proxy lets the same client be built without a factory
 * instance.
 */
package app.api.di;

import com.brivetor.countdownplus.api.AuthInterceptor;

import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<AuthInterceptor> interceptorProvider;

  public AuthClientFactory(ApiModule module, Provider<AuthInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  public static AuthClientFactory create(ApiModule module, Provider<AuthInterceptor> interceptorProvider) {
    return new AuthClientFactory(module, interceptorProvider);
  }

  public static OkHttpClient proxyProvideAuthClient(ApiModule module, AuthInterceptor interceptor) {
    OkHttpClient client = module.provideAuthClient(interceptor);
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers never receive a null client.
    Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideAuthClient(this.module, this.interceptorProvider.get());
  }
}
