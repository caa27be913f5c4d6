/*
 * Supplies DataRepository objects. get() draws the App and the AppPreferences from their providers
 * and passes them, with the AppModule, to provideImageLoader. That method calls createImageLoader
 * and throws a NullPointerException with the given message if it returns null.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;

import app.prefs.adapters.AppPreferences;
import app.data.DataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory<DataRepository> {
  private final AppModule module;

  private final Provider<App> appProvider;

  private final Provider<AppPreferences> helperProvider;

  public ImageLoaderFactory(AppModule module, Provider<App> appProvider,
      Provider<AppPreferences> helperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public DataRepository get() {
    // The App is fetched before the preferences, following Java's left-to-right argument
    // evaluation; with AppModule as shown, each call gives a new repository.
    return provideImageLoader(module, appProvider.get(), helperProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module, Provider<App> appProvider,
      Provider<AppPreferences> helperProvider) {
    return new ImageLoaderFactory(module, appProvider, helperProvider);
  }

  public static DataRepository provideImageLoader(AppModule instance, App app, AppPreferences helper) {
    return Preconditions.checkNotNull(instance.createImageLoader(app, helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
