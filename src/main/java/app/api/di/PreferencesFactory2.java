/*
 * Supplies FacebookService objects. get() takes the App from its provider and hands it, with the
 * AppModule, to providePreferences, which calls AppModule.createPreferences and throws a
 * NullPointerException if that returns null.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;

import app.facebook.FacebookService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory2 implements Factory<FacebookService> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public PreferencesFactory2(AppModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public FacebookService get() {
    return providePreferences(module, appProvider.get());
  }

  public static PreferencesFactory2 create(AppModule module, Provider<App> appProvider) {
    return new PreferencesFactory2(module, appProvider);
  }

  public static FacebookService providePreferences(AppModule instance, App app) {
    // Despite the method names, the value is a FacebookService, built with new on each call with
    // AppModule as shown.
    return Preconditions.checkNotNull(instance.createPreferences(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
