/*
 * Hands out the App held by an AppModule, and fails fast with a NullPointerException if the module
 * was built with a null App.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppFactory implements Factory<App> {
  private final AppModule module;

  public AppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public App get() {
    return provideApp(module);
  }

  public static AppFactory create(AppModule module) {
    return new AppFactory(module);
  }

  public static App provideApp(AppModule instance) {
    // No new object is made here; each call returns whatever App the module stored at
    // construction.
    return Preconditions.checkNotNull(instance.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
