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

/**
 * Hands out BackupManager through provideSessionStore on AppModule2. The class, proxy and module
 * method names all differ from the type produced, so search by return type. Nothing is cached;
 * each get() asks the module again.
 */
public final class SyncManagerFactory implements f.a.b<BackupManager> {
  private final AppModule2 module;

  private final j.a.a<App> appProvider;

  private final j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider;

  private final j.a.a<DataStore> dataStoreProvider;

  private final j.a.a<AccountManager> accountManagerProvider;

  private final j.a.a<AppPreferences> preferencesProvider;

  private final j.a.a<BillingManager> billingManagerProvider;

  private final j.a.a<CountdownSyncer> countdownSyncerProvider;

  private final j.a.a<CountrySyncer> countrySyncerProvider;

  private final j.a.a<PurchaseSync> purchaseSyncProvider;

  public SyncManagerFactory(AppModule2 module, j.a.a<App> appProvider, j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider,
      j.a.a<DataStore> dataStoreProvider, j.a.a<AccountManager> accountManagerProvider, j.a.a<AppPreferences> preferencesProvider,
      j.a.a<BillingManager> billingManagerProvider, j.a.a<CountdownSyncer> countdownSyncerProvider, j.a.a<CountrySyncer> countrySyncerProvider,
      j.a.a<PurchaseSync> purchaseSyncProvider) {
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

  public static SyncManagerFactory create(AppModule2 module, j.a.a<App> appProvider,
      j.a.a<org.greenrobot.eventbus.c_2> eventBusProvider, j.a.a<DataStore> dataStoreProvider, j.a.a<AccountManager> accountManagerProvider,
      j.a.a<AppPreferences> preferencesProvider, j.a.a<BillingManager> billingManagerProvider, j.a.a<CountdownSyncer> countdownSyncerProvider,
      j.a.a<CountrySyncer> countrySyncerProvider, j.a.a<PurchaseSync> purchaseSyncProvider) {
    return new SyncManagerFactory(module, appProvider, eventBusProvider, dataStoreProvider, accountManagerProvider, preferencesProvider, billingManagerProvider, countdownSyncerProvider, countrySyncerProvider, purchaseSyncProvider);
  }

  /**
   * The nine arguments are passed straight through, and their order must match the parameters of
   * provideSessionStore. Apart from the f.a.d_2.c call on the result, nothing else happens here.
   */
  public static BackupManager proxyProvideSyncManager(AppModule2 module, App app, org.greenrobot.eventbus.c_2 eventBus, DataStore dataStore, AccountManager accountManager, AppPreferences preferences, BillingManager billingManager, CountdownSyncer countdownSyncer, CountrySyncer countrySyncer, PurchaseSync purchaseSync) {
    BackupManager backupManager = module.provideSessionStore(app, eventBus, dataStore, accountManager, preferences, billingManager, countdownSyncer, countrySyncer, purchaseSync);
    f.a.d_2.c(backupManager, "Cannot return null from a non-@Nullable @Provides method");
    return backupManager;
  }

  @Override
  public BackupManager get() {
    // All nine dependencies are fetched left to right on each call. That includes CountdownSyncer,
    // CountrySyncer and PurchaseSync, so every BackupManager request resolves each of them again.
    return proxyProvideSyncManager(this.module, this.appProvider.get(), this.eventBusProvider.get(), this.dataStoreProvider.get(), this.accountManagerProvider.get(), this.preferencesProvider.get(), this.billingManagerProvider.get(), this.countdownSyncerProvider.get(), this.countrySyncerProvider.get(), this.purchaseSyncProvider.get());
  }
}
