package app.api.di;

import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.AuthInterceptor;
import com.brivetor.countdownplus.app.App;

/**
 * Hands out the interceptor that provideAuthClient adds to its client. The third dependency is
 * LocationMonitor, which provideAuthInterceptor names session.
 */
public final class AuthInterceptorFactory implements f.a.b<AuthInterceptor> {
  private final ApiModule module;

  private final j.a.a<App> appProvider;

  private final j.a.a<AppPreferences> preferencesProvider;

  private final j.a.a<LocationMonitor> locationMonitorProvider;

  public AuthInterceptorFactory(ApiModule module, j.a.a<App> appProvider, j.a.a<AppPreferences> preferencesProvider,
      j.a.a<LocationMonitor> locationMonitorProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.preferencesProvider = preferencesProvider;
    this.locationMonitorProvider = locationMonitorProvider;
  }

  public static AuthInterceptorFactory create(ApiModule module, j.a.a<App> appProvider,
      j.a.a<AppPreferences> preferencesProvider, j.a.a<LocationMonitor> locationMonitorProvider) {
    return new AuthInterceptorFactory(module, appProvider, preferencesProvider, locationMonitorProvider);
  }

  public static AuthInterceptor proxyProvideAuthInterceptor(ApiModule module, App app, AppPreferences preferences, LocationMonitor locationMonitor) {
    AuthInterceptor interceptor = module.provideAuthInterceptor(app, preferences, locationMonitor);
    f.a.d_2.c(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  @Override
  public AuthInterceptor get() {
    // Each call yields a new interceptor, because provideAuthInterceptor always constructs one.
    return proxyProvideAuthInterceptor(this.module, this.appProvider.get(), this.preferencesProvider.get(), this.locationMonitorProvider.get());
  }
}
