/*
 * Supplies the DataStore by gathering the app, the event bus, the preferences and the object
 * mapper and passing them to AppModule2.provideDatabase. The module method called is
 * provideDatabase and not one named after this class, so a search for this binding should use that
 * name.
 */
package app.api.di;

import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class LocalStoreFactory implements Factory<DataStore> {
  /**
   * Unlike the networking factories, this one delegates to AppModule2 and not to ApiModule.
   */
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public LocalStoreFactory(AppModule2 module, Provider<App> appProvider, Provider<EventBus> eventBusProvider,
      Provider<AppPreferences> preferencesProvider, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferencesProvider = preferencesProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  public static LocalStoreFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<EventBus> eventBusProvider, Provider<AppPreferences> preferencesProvider, Provider<ObjectMapper> objectMapperProvider) {
    return new LocalStoreFactory(module, appProvider, eventBusProvider, preferencesProvider, objectMapperProvider);
  }

  public static DataStore proxyProvideLocalStore(AppModule2 module, App app, EventBus eventBus, AppPreferences preferences, ObjectMapper objectMapper) {
    // The four arguments have distinct types, so a change to provideDatabase's parameter list
    // fails to compile here instead of mixing up values.
    DataStore dataStore = module.provideDatabase(app, eventBus, preferences, objectMapper);
    Preconditions.checkNotNull(dataStore, "Cannot return null from a non-@Nullable @Provides method");
    return dataStore;
  }

  @Override
  public DataStore get() {
    return proxyProvideLocalStore(this.module, this.appProvider.get(), this.eventBusProvider.get(), this.preferencesProvider.get(), this.objectMapperProvider.get());
  }
}
