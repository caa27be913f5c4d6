/*
 * Supplies LocationMonitor objects connected to the app, the EventBus and the AppPreferences.
 * get() fetches these three from providers and passes them to provideNotifier, which calls
 * AppModule.createNotifier and turns a null result into a NullPointerException carrying the
 * message shown.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;

import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotifierFactory implements Factory<LocationMonitor> {
  private final AppModule module;

  private final Provider<App> appProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<AppPreferences> helperProvider;

  public NotifierFactory(AppModule module, Provider<App> appProvider,
      Provider<EventBus> busProvider, Provider<AppPreferences> helperProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.busProvider = busProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public LocationMonitor get() {
    // Providers are asked in argument order: app, bus, preferences; if an earlier one fails, the
    // later ones are not called.
    return provideNotifier(module, appProvider.get(), busProvider.get(), helperProvider.get());
  }

  public static NotifierFactory create(AppModule module, Provider<App> appProvider,
      Provider<EventBus> busProvider, Provider<AppPreferences> helperProvider) {
    return new NotifierFactory(module, appProvider, busProvider, helperProvider);
  }

  public static LocationMonitor provideNotifier(AppModule instance, App app, EventBus bus,
      AppPreferences prefs) {
    return Preconditions.checkNotNull(instance.createNotifier(app, bus, prefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
