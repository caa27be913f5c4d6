/*
 * Supplies an AuthInterceptor by fetching the app, the preferences and the location monitor from
 * their providers and handing them to ApiModule.provideAuthInterceptor. That method always calls
 * new, so each get yields a distinct interceptor unless the caller caches it.
 */
package app.api.di;

import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.api.AuthInterceptor;
import com.brivetor.countdownplus.app.App;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final ApiModule module;

  private final Provider<App> appProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * This value fills the module parameter named session.
   */
  private final Provider<LocationMonitor> locationMonitorProvider;

  public AuthInterceptorFactory(ApiModule module, Provider<App> appProvider, Provider<AppPreferences> preferencesProvider,
      Provider<LocationMonitor> locationMonitorProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.preferencesProvider = preferencesProvider;
    this.locationMonitorProvider = locationMonitorProvider;
  }

  public static AuthInterceptorFactory create(ApiModule module, Provider<App> appProvider,
      Provider<AppPreferences> preferencesProvider, Provider<LocationMonitor> locationMonitorProvider) {
    return new AuthInterceptorFactory(module, appProvider, preferencesProvider, locationMonitorProvider);
  }

  public static AuthInterceptor proxyProvideAuthInterceptor(ApiModule module, App app, AppPreferences preferences, LocationMonitor locationMonitor) {
    AuthInterceptor interceptor = module.provideAuthInterceptor(app, preferences, locationMonitor);
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  @Override
  public AuthInterceptor get() {
    // Arguments are evaluated left to right, so the providers are asked in the order app,
    // preferences, location monitor. If one throws, the later ones are not called.
    return proxyProvideAuthInterceptor(this.module, this.appProvider.get(), this.preferencesProvider.get(), this.locationMonitorProvider.get());
  }
}
