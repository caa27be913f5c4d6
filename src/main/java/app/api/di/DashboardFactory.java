/*
 * Supplies BillingManager objects by gathering six dependencies from providers and passing them to
 * AppModule.createDashboard through the static provideDashboard. The providers sit in fields that
 * are set once by the constructor; create is only a static route to that constructor. The result
 * is checked for null, so a null from the module surfaces as a NullPointerException here rather
 * than later where the manager is used.
 */
package app.api.di;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.sync.PurchaseSync;

import app.account.auth.AccountManager;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DashboardFactory implements Factory<BillingManager> {
  private final AppModule module;

  private final Provider<App> appProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<AccountManager> syncCoordinatorProvider;

  private final Provider<AppPreferences> helperProvider;

  private final Provider<PurchaseSync> syncServiceProvider;

  private final Provider<ImagePacks> imagePacksProvider;

  public DashboardFactory(AppModule module, Provider<App> appProvider, Provider<EventBus> busProvider,
      Provider<AccountManager> syncCoordinatorProvider, Provider<AppPreferences> helperProvider,
      Provider<PurchaseSync> syncServiceProvider, Provider<ImagePacks> imagePacksProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.busProvider = busProvider;
    this.syncCoordinatorProvider = syncCoordinatorProvider;
    this.helperProvider = helperProvider;
    this.syncServiceProvider = syncServiceProvider;
    this.imagePacksProvider = imagePacksProvider;
  }

  @Override
  public BillingManager get() {
    // Java evaluates arguments left to right, so the providers are queried in the order app, bus,
    // account manager, preferences, purchase sync, image packs; an exception in one stops the
    // later ones from running.
    return provideDashboard(module, appProvider.get(), busProvider.get(), syncCoordinatorProvider.get(), helperProvider.get(), syncServiceProvider.get(), imagePacksProvider.get());
  }

  public static DashboardFactory create(AppModule module, Provider<App> appProvider,
      Provider<EventBus> busProvider, Provider<AccountManager> syncCoordinatorProvider,
      Provider<AppPreferences> helperProvider, Provider<PurchaseSync> syncServiceProvider,
      Provider<ImagePacks> imagePacksProvider) {
    return new DashboardFactory(module, appProvider, busProvider, syncCoordinatorProvider, helperProvider, syncServiceProvider, imagePacksProvider);
  }

  public static BillingManager provideDashboard(AppModule instance, App app, EventBus bus,
      AccountManager syncCoordinator, AppPreferences prefs, PurchaseSync syncService,
      ImagePacks imagePacks) {
    // Argument order matches createDashboard: app, bus, account manager, preferences, purchase
    // sync, image packs.
    return Preconditions.checkNotNull(instance.createDashboard(app, bus, syncCoordinator, prefs, syncService, imagePacks), "Cannot return null from a non-@Nullable @Provides method");
  }
}
