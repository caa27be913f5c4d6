/*
 * Supplies AppPreferences from AppModule2.provideAppPreferences, using the app and the object
 * mapper, each fetched from its provider on every get. The data store and sync factories here take
 * AppPreferences as an input, so this binding sits beneath them.
 */
package app.api.di;

import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<AppPreferences> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public PreferencesFactory(AppModule2 module, Provider<App> appProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static PreferencesFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new PreferencesFactory(module, appProvider, objectMapperProvider);
  }

  public static AppPreferences proxyProvidePreferences(AppModule2 module, App app, ObjectMapper objectMapper) {
    AppPreferences preferences = module.provideAppPreferences(app, objectMapper);
    // A null from the module throws NullPointerException with this message, so dependents never
    // see null preferences.
    Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }

  @Override
  public AppPreferences get() {
    return proxyProvidePreferences(this.module, this.appProvider.get(), this.objectMapperProvider.get());
  }
}
