/*
 * Supplies the BackupManager through AppModule2.provideSessionStore, which takes the app, the
 * event bus, the data store, the account manager, the preferences, the billing manager and three
 * syncers. CountdownSyncer and CountrySyncer are the types produced by SyncRepositoryFactory and
 * SyncHelperFactory, so building a BackupManager can pull in the API service, the data store and
 * their own inputs too. This makes it the widest binding in the package.
 */
package app.api.di;

import app.account.auth.AccountManager;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import backup.BackupManager;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.brivetor.countdownplus.sync.PurchaseSync;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

public final class SyncManagerFactory implements Factory<BackupManager> {
  private final AppModule2 module;

  private final Provider<App> appProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<BillingManager> billingManagerProvider;

  /**
   * CountdownSyncer, CountrySyncer and PurchaseSync are separate types, so these three providers
   * cannot be swapped by mistake. They keep the order countdown, country, purchase in the fields,
   * the constructor and the call.
   */
  private final Provider<CountdownSyncer> countdownSyncerProvider;

  private final Provider<CountrySyncer> countrySyncerProvider;

  private final Provider<PurchaseSync> purchaseSyncProvider;

  /**
   * The constructor only stores providers and fetches nothing, so creating the factory builds none
   * of the dependencies; that work waits until get.
   */
  public SyncManagerFactory(AppModule2 module, Provider<App> appProvider, Provider<EventBus> eventBusProvider,
      Provider<DataStore> dataStoreProvider, Provider<AccountManager> accountManagerProvider, Provider<AppPreferences> preferencesProvider,
      Provider<BillingManager> billingManagerProvider, Provider<CountdownSyncer> countdownSyncerProvider, Provider<CountrySyncer> countrySyncerProvider,
      Provider<PurchaseSync> purchaseSyncProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.eventBusProvider = eventBusProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.countdownSyncerProvider = countdownSyncerProvider;
    this.countrySyncerProvider = countrySyncerProvider;
    this.purchaseSyncProvider = purchaseSyncProvider;
  }

  public static SyncManagerFactory create(AppModule2 module, Provider<App> appProvider,
      Provider<EventBus> eventBusProvider, Provider<DataStore> dataStoreProvider, Provider<AccountManager> accountManagerProvider,
      Provider<AppPreferences> preferencesProvider, Provider<BillingManager> billingManagerProvider, Provider<CountdownSyncer> countdownSyncerProvider,
      Provider<CountrySyncer> countrySyncerProvider, Provider<PurchaseSync> purchaseSyncProvider) {
    return new SyncManagerFactory(module, appProvider, eventBusProvider, dataStoreProvider, accountManagerProvider, preferencesProvider, billingManagerProvider, countdownSyncerProvider, countrySyncerProvider, purchaseSyncProvider);
  }

  /**
   * The nine arguments are passed straight through, and their order must match the parameters of
   * provideSessionStore. Apart from the checkNotNull call on the result, nothing else happens here.
   */
  public static BackupManager proxyProvideSyncManager(AppModule2 module, App app, EventBus eventBus, DataStore dataStore, AccountManager accountManager, AppPreferences preferences, BillingManager billingManager, CountdownSyncer countdownSyncer, CountrySyncer countrySyncer, PurchaseSync purchaseSync) {
    // Every argument has its own type, so a change in provideSessionStore's parameter types or
    // order is caught at compile time here.
    BackupManager backupManager = module.provideSessionStore(app, eventBus, dataStore, accountManager, preferences, billingManager, countdownSyncer, countrySyncer, purchaseSync);
    Preconditions.checkNotNull(backupManager, "Cannot return null from a non-@Nullable @Provides method");
    return backupManager;
  }

  @Override
  public BackupManager get() {
    // The nine providers are queried left to right. Any provider that builds on demand does its
    // work here, in this order, and an exception from one skips all that follow.
    return proxyProvideSyncManager(this.module, this.appProvider.get(), this.eventBusProvider.get(), this.dataStoreProvider.get(), this.accountManagerProvider.get(), this.preferencesProvider.get(), this.billingManagerProvider.get(), this.countdownSyncerProvider.get(), this.countrySyncerProvider.get(), this.purchaseSyncProvider.get());
  }
}
