/*
 * Supplies AccountManager objects from five dependencies: the App, the EventBus, the
 * AppPreferences, a ProfileSync and a TokenSync. get() pulls each from its provider in that order
 * and passes them to provideSyncCoordinator, which calls AppModule.createSyncCoordinator and
 * throws a NullPointerException if that returns null. With AppModule as shown, each call builds a
 * new AccountManager, so repeated calls yield distinct managers.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.ProfileSync;

import app.account.auth.AccountManager;

import org.greenrobot.eventbus.EventBus;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.sync.TokenSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncCoordinatorFactory implements Factory<AccountManager> {
  private final AppModule module;

  private final Provider<App> appProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<AppPreferences> helperProvider;

  /**
   * ProfileSync is the type that SyncManagerFactory2 supplies through
   * AppModule2.provideSyncUploader.
   */
  private final Provider<ProfileSync> managerProvider;

  private final Provider<TokenSync> optionsProvider;

  public SyncCoordinatorFactory(AppModule module, Provider<App> appProvider,
      Provider<EventBus> busProvider, Provider<AppPreferences> helperProvider,
      Provider<ProfileSync> managerProvider, Provider<TokenSync> optionsProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.busProvider = busProvider;
    this.helperProvider = helperProvider;
    this.managerProvider = managerProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public AccountManager get() {
    return provideSyncCoordinator(module, appProvider.get(), busProvider.get(), helperProvider.get(), managerProvider.get(), optionsProvider.get());
  }

  public static SyncCoordinatorFactory create(AppModule module, Provider<App> appProvider,
      Provider<EventBus> busProvider, Provider<AppPreferences> helperProvider,
      Provider<ProfileSync> managerProvider, Provider<TokenSync> optionsProvider) {
    return new SyncCoordinatorFactory(module, appProvider, busProvider, helperProvider, managerProvider, optionsProvider);
  }

  public static AccountManager provideSyncCoordinator(AppModule instance, App app, EventBus bus,
      AppPreferences prefs, ProfileSync manager, TokenSync options) {
    // ProfileSync and TokenSync go in as the fourth and fifth arguments, matching
    // createSyncCoordinator, which hands them to the AccountManager constructor in the same
    // positions.
    return Preconditions.checkNotNull(instance.createSyncCoordinator(app, bus, prefs, manager, options), "Cannot return null from a non-@Nullable @Provides method");
  }
}
