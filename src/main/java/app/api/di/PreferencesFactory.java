package app.api.di;

import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Hands out AppPreferences through provideAppPreferences. It needs only App and the ObjectMapper,
 * and LocalStoreFactory and the syncer factories take AppPreferences.
 */
public final class PreferencesFactory implements f.a.b<AppPreferences> {
  private final AppModule2 module;

  private final j.a.a<App> appProvider;

  private final j.a.a<ObjectMapper> objectMapperProvider;

  public PreferencesFactory(AppModule2 module, j.a.a<App> appProvider, j.a.a<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static PreferencesFactory create(AppModule2 module, j.a.a<App> appProvider,
      j.a.a<ObjectMapper> objectMapperProvider) {
    return new PreferencesFactory(module, appProvider, objectMapperProvider);
  }

  public static AppPreferences proxyProvidePreferences(AppModule2 module, App app, ObjectMapper objectMapper) {
    AppPreferences preferences = module.provideAppPreferences(app, objectMapper);
    f.a.d_2.c(preferences, "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }

  @Override
  public AppPreferences get() {
    // Both dependencies are fetched on every call, and nothing is cached here.
    return proxyProvidePreferences(this.module, this.appProvider.get(), this.objectMapperProvider.get());
  }
}
