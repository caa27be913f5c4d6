/*
 * Supplies AnalyticsTracker objects. get() fetches the App from its provider and passes it, with
 * the AppModule, to the static provideAppState, which calls createAppState and throws a
 * NullPointerException on a null result.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;

import analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppStateFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public AppStateFactory(AppModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // With AppModule as shown, createAppState uses new, so each call yields a separate tracker.
    return provideAppState(module, appProvider.get());
  }

  public static AppStateFactory create(AppModule module, Provider<App> appProvider) {
    return new AppStateFactory(module, appProvider);
  }

  public static AnalyticsTracker provideAppState(AppModule instance, App app) {
    return Preconditions.checkNotNull(instance.createAppState(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
