/*
 * get() draws the App and the mapper from providers and passes them through the static
 * provideStore, which turns a null from the module into a NullPointerException with the message
 * shown; create only forwards to the constructor.
 */
package app.api.di;

import io.reactivecache2.ReactiveCache;
import com.brivetor.countdownplus.app.App;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ReactiveCache built by AppModule2.provideStorage from the app and the mapper.
 */
public final class StoreFactory implements Factory<ReactiveCache> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  /**
   * The mapper the provider yields is passed on as is; this factory does not configure it.
   */
  private final Provider<ObjectMapper> mapperProvider;

  public StoreFactory(AppModule2 module, Provider<App> appProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public ReactiveCache get() {
    // The app is requested first, then the mapper; each call goes back to the module, so whether
    // caches are shared depends on AppModule2.
    return provideStore(module, appProvider.get(), mapperProvider.get());
  }

  public static StoreFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new StoreFactory(module, appProvider, mapperProvider);
  }

  public static ReactiveCache provideStore(AppModule2 instance, App app, ObjectMapper mapper) {
    return Preconditions.checkNotNull(instance.provideStorage(app, mapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
