/*
 * Wires the application's objects together. Four modules come in through the Builder. initialize
 * turns each module factory into a cached provider. The public methods either return a binding or
 * fill the fields of an instance passed in. The providers are chained: each factory is handed the
 * providers of the bindings it is built from, so that, for example, ApiService rests on the
 * Retrofit built from ApiEnv, an OkHttpClient and a converter factory. The Builder is the only way
 * in, and it must be given an AppModule before build.
 */
package app.di;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.api.di.ApiModule;
import app.api.di.ApiEnvFactory;
import app.api.di.ApiServiceFactory;
import app.api.di.AppFactory;
import app.api.di.AppModule;
import app.api.di.AppModule2;
import app.api.di.AppStateFactory;
import app.api.di.AuthClientFactory;
import app.api.di.AuthInterceptorFactory;
import app.api.di.ConfigClientFactory;
import app.api.di.ConfigInterceptorFactory;
import app.api.di.ConfigManagerFactory;
import app.api.di.ConverterProvider;
import app.api.di.DashboardFactory;
import app.api.di.ApiEnvFactory2;
import app.api.di.ImageLoaderFactory;
import app.api.di.ImagePacksFactory;
import app.api.di.LocalStoreFactory;
import app.api.di.NotifierFactory;
import app.api.di.ObjectMapperFactory;
import app.api.di.OauthServiceFactory;
import app.api.di.PreferencesFactory;
import app.api.di.PreferencesFactory2;
import app.api.di.RetrofitFactory;
import app.api.di.RetrofitFactory2;
import app.api.di.SessionServiceFactory;
import app.api.di.StorageFactory;
import app.api.di.StorageModule;
import app.api.di.StoreFactory;
import app.api.di.SyncCoordinatorFactory;
import app.api.di.SyncHelperFactory;
import app.api.di.SyncManagerFactory;
import app.api.di.SyncManagerFactory2;
import app.api.di.SyncQueueFactory;
import app.api.di.SyncRepositoryFactory;
import app.api.di.SyncServiceFactory;
import app.api.di.SyncServiceFactory2;
import app.api.di.EventBusFactory;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.data.DataRepository;
import app.facebook.FacebookService;
import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import app.purchase.PurchaseConfig;
import backup.BackupManager;
import ui.base.ViewModelFactory;

import com.brivetor.countdownplus.api.ApiEnv;
import com.brivetor.countdownplus.api.ApiOauthService;
import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.AuthInterceptor;
import com.brivetor.countdownplus.api.BasicAuthInterceptor;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppInjector;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.receivers.AlarmDispatchReceiver;
import com.brivetor.countdownplus.receivers.AlarmDispatchReceiverInjector;
import com.brivetor.countdownplus.receivers.DailyNotificationDispatchReceiver;
import com.brivetor.countdownplus.receivers.DailyNotificationDispatchReceiverInjector;
import com.brivetor.countdownplus.receivers.HolidaysReminderDispatchReceiver;
import com.brivetor.countdownplus.receivers.HolidaysReminderDispatchReceiverInjector;
import com.brivetor.countdownplus.receivers.UserBirthdayDispatchReceiver;
import com.brivetor.countdownplus.receivers.UserBirthdayDispatchReceiverInjector;
import com.brivetor.countdownplus.services.DataScrubberService;
import com.brivetor.countdownplus.services.DataScrubberServiceInjector;
import com.brivetor.countdownplus.services.HolidayNotificationDispatchService;
import com.brivetor.countdownplus.services.HolidayNotificationDispatchServiceInjector;
import com.brivetor.countdownplus.services.NotificationDispatchService;
import com.brivetor.countdownplus.services.NotificationDispatchServiceInjector;
import com.brivetor.countdownplus.services.PushNotificationService;
import com.brivetor.countdownplus.services.PushNotificationServiceInjector;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.brivetor.countdownplus.sync.HolidaySyncer;
import com.brivetor.countdownplus.sync.ProfileSync;
import com.brivetor.countdownplus.sync.PurchaseSync;
import com.brivetor.countdownplus.sync.TokenSync;
import com.brivetor.countdownplus.sync.CountrySyncer;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import com.f2prateek.rx.preferences2.Preference;
import io.reactivecache2.ReactiveCache;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import org.greenrobot.eventbus.EventBus;

/**
 * Builds the application's object graph from its modules; every binding is a lazily created singleton.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Every provider field is assigned exactly once, in initialize during construction, and is
   * wrapped by DoubleCheck, which also synchronizes that first creation so concurrent callers
   * receive the same instance.
   */
  private Provider<PurchaseConfig> cacheManagerProvider;

  private Provider<EventBus> eventBusProvider;

  private Provider<App> appProvider;

  private Provider<AnalyticsTracker> localStoreProvider;

  private Provider<ConfigManager> configManagerProvider;

  private Provider<ObjectMapper> objectMapperProvider;

  /**
   * AppPreferences binding; after appProvider it is passed to more factories than any other
   * provider, so it has to be assigned early in initialize.
   */
  private Provider<AppPreferences> deviceRegistryProvider;

  /**
   * Preference holding an ApiEnv, built from AppPreferences; apiEnvProvider is derived from it.
   */
  private Provider<Preference<ApiEnv>> environmentSourceProvider;

  private Provider<DataStore> dataStoreProvider;

  /**
   * Shared by both Retrofit builders and the BasicAuthInterceptor factory, so both HTTP stacks are
   * built from the one ApiEnv instance.
   */
  private Provider<ApiEnv> apiEnvProvider;

  private Provider<LocationMonitor> locationMonitorProvider;

  private Provider<AuthInterceptor> authInterceptorProvider;

  /**
   * Client built around the AuthInterceptor; it backs retrofitProvider and therefore ApiService.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * A single converter factory, built from the shared ObjectMapper, is given to both Retrofit
   * instances.
   */
  private Provider<Converter.Factory> converterFactoryProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<ProfileSync> accountSyncServiceProvider;

  private Provider<BasicAuthInterceptor> configInterceptorProvider;

  /**
   * Second client, built around the BasicAuthInterceptor; it needs its own field because it has
   * the same type as okHttpClientProvider but a different interceptor.
   */
  private Provider<OkHttpClient> okHttpClientProvider2;

  /**
   * Retrofit instance that backs only ApiOauthService.
   */
  private Provider<Retrofit> retrofitProvider2;

  private Provider<ApiOauthService> apiOauthServiceProvider;

  private Provider<TokenSync> tokenSyncServiceProvider;

  /**
   * AccountManager binding, handed to App, to three dispatch components and to the BillingManager,
   * BackupManager and ViewModelFactory factories.
   */
  private Provider<AccountManager> syncCoordinatorProvider;

  private Provider<PurchaseSync> userSyncServiceProvider;

  private Provider<DataRepository> dataRepositoryProvider;

  private Provider<ImagePacks> imagePacksProvider;

  private Provider<BillingManager> billingManagerProvider;

  private Provider<CountdownSyncer> syncServiceProvider;

  private Provider<CountrySyncer> userServiceProvider;

  private Provider<BackupManager> backupManagerProvider;

  private Provider<HolidaySyncer> holidaySyncServiceProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider<FacebookService> facebookServiceProvider;

  private Provider<ReactiveCache> alarmSchedulerProvider;

  /**
   * Private, so a component is only created through Builder.build, which ensures none of the four
   * modules is null.
   */
  private AppComponentImpl(AppModule appModuleParam, StorageModule syncModuleParam,
      AppModule2 dataModuleParam, ApiModule coreModuleParam) {

    initialize(appModuleParam, syncModuleParam, dataModuleParam, coreModuleParam);

  }

  /**
   * Each call returns a new Builder with no modules set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only creates providers; no binding object is constructed here. A factory is handed the current
   * value of each provider field it takes, so every field must be assigned above the first line
   * that passes it; moving a line earlier would hand that factory null. For example,
   * retrofitProvider must follow apiEnvProvider, okHttpClientProvider and
   * converterFactoryProvider.
   */
  private void initialize(final AppModule appModuleParam, final StorageModule syncModuleParam,
      final AppModule2 dataModuleParam, final ApiModule coreModuleParam) {

    // The StorageModule is used for this PurchaseConfig binding and nothing else.
    this.cacheManagerProvider = DoubleCheck.provider(StorageFactory.create(syncModuleParam));

    this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(appModuleParam));

    this.appProvider = DoubleCheck.provider(AppFactory.create(appModuleParam));

    this.localStoreProvider = DoubleCheck.provider(AppStateFactory.create(appModuleParam, appProvider));

    this.configManagerProvider = DoubleCheck.provider(ConfigManagerFactory.create(appModuleParam, eventBusProvider));

    this.objectMapperProvider = DoubleCheck.provider(ObjectMapperFactory.create(coreModuleParam));

    // AppPreferences needs App and ObjectMapper, so it follows both, and most later bindings take
    // it.
    this.deviceRegistryProvider = DoubleCheck.provider(PreferencesFactory.create(dataModuleParam, appProvider, objectMapperProvider));

    this.environmentSourceProvider = DoubleCheck.provider(ApiEnvFactory2.create(dataModuleParam, deviceRegistryProvider));

    this.dataStoreProvider = DoubleCheck.provider(LocalStoreFactory.create(dataModuleParam, appProvider, eventBusProvider, deviceRegistryProvider, objectMapperProvider));

    // The chain here runs App and ObjectMapper, then AppPreferences, then the environment
    // Preference, then ApiEnv.
    this.apiEnvProvider = DoubleCheck.provider(ApiEnvFactory.create(coreModuleParam, environmentSourceProvider));

    // LocationMonitor is assigned at this point because the AuthInterceptor factory takes it.
    this.locationMonitorProvider = DoubleCheck.provider(NotifierFactory.create(appModuleParam, appProvider, eventBusProvider, deviceRegistryProvider));

    // First HTTP stack: AuthInterceptor, its OkHttpClient, then Retrofit with ApiEnv and the
    // shared converter, then ApiService.
    this.authInterceptorProvider = DoubleCheck.provider(AuthInterceptorFactory.create(coreModuleParam, appProvider, deviceRegistryProvider, locationMonitorProvider));

    this.okHttpClientProvider = DoubleCheck.provider(AuthClientFactory.create(coreModuleParam, authInterceptorProvider));

    this.converterFactoryProvider = DoubleCheck.provider(ConverterProvider.create(coreModuleParam, objectMapperProvider));

    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory2.create(coreModuleParam, apiEnvProvider, okHttpClientProvider, converterFactoryProvider));

    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(coreModuleParam, retrofitProvider));

    // ProfileSync is the first binding that needs ApiService.
    this.accountSyncServiceProvider = DoubleCheck.provider(SyncManagerFactory2.create(dataModuleParam, appProvider, apiServiceProvider, dataStoreProvider, objectMapperProvider));

    // Second HTTP stack, parallel to the first but built on the BasicAuthInterceptor, which takes
    // ApiEnv and ConfigManager; it ends in ApiOauthService.
    this.configInterceptorProvider = DoubleCheck.provider(ConfigInterceptorFactory.create(coreModuleParam, apiEnvProvider, configManagerProvider));

    this.okHttpClientProvider2 = DoubleCheck.provider(ConfigClientFactory.create(coreModuleParam, configInterceptorProvider));

    this.retrofitProvider2 = DoubleCheck.provider(RetrofitFactory.create(coreModuleParam, apiEnvProvider, okHttpClientProvider2, converterFactoryProvider));

    this.apiOauthServiceProvider = DoubleCheck.provider(OauthServiceFactory.create(coreModuleParam, retrofitProvider2));

    // TokenSync is the only binding given both API services.
    this.tokenSyncServiceProvider = DoubleCheck.provider(SyncServiceFactory.create(dataModuleParam, appProvider, apiServiceProvider, apiOauthServiceProvider, objectMapperProvider));

    // AccountManager takes ProfileSync and TokenSync, so both must already be assigned.
    this.syncCoordinatorProvider = DoubleCheck.provider(SyncCoordinatorFactory.create(appModuleParam, appProvider, eventBusProvider, deviceRegistryProvider, accountSyncServiceProvider, tokenSyncServiceProvider));

    this.userSyncServiceProvider = DoubleCheck.provider(SyncServiceFactory2.create(dataModuleParam, appProvider, apiServiceProvider, deviceRegistryProvider, objectMapperProvider));

    this.dataRepositoryProvider = DoubleCheck.provider(ImageLoaderFactory.create(appModuleParam, appProvider, deviceRegistryProvider));

    // ImagePacks depends on the DataRepository binding made by ImageLoaderFactory, so that one
    // comes first.
    this.imagePacksProvider = DoubleCheck.provider(ImagePacksFactory.create(appModuleParam, dataRepositoryProvider, objectMapperProvider));

    // BillingManager needs AccountManager, PurchaseSync and ImagePacks, all assigned above.
    this.billingManagerProvider = DoubleCheck.provider(DashboardFactory.create(appModuleParam, appProvider, eventBusProvider, syncCoordinatorProvider, deviceRegistryProvider, userSyncServiceProvider, imagePacksProvider));

    this.syncServiceProvider = DoubleCheck.provider(SyncRepositoryFactory.create(dataModuleParam, appProvider, apiServiceProvider, dataStoreProvider, deviceRegistryProvider, billingManagerProvider, eventBusProvider, objectMapperProvider));

    this.userServiceProvider = DoubleCheck.provider(SyncHelperFactory.create(dataModuleParam, appProvider, apiServiceProvider, dataStoreProvider, deviceRegistryProvider, eventBusProvider, objectMapperProvider));

    // BackupManager takes nine providers, including BillingManager, CountdownSyncer, CountrySyncer
    // and PurchaseSync, so it sits after all of them.
    this.backupManagerProvider = DoubleCheck.provider(SyncManagerFactory.create(dataModuleParam, appProvider, eventBusProvider, dataStoreProvider, syncCoordinatorProvider, deviceRegistryProvider, billingManagerProvider, syncServiceProvider, userServiceProvider, userSyncServiceProvider));

    this.holidaySyncServiceProvider = DoubleCheck.provider(SyncQueueFactory.create(dataModuleParam, appProvider, apiServiceProvider, dataStoreProvider, deviceRegistryProvider, eventBusProvider, objectMapperProvider));

    // ViewModelFactory takes BackupManager and HolidaySyncer, so it follows both.
    this.viewModelFactoryProvider = DoubleCheck.provider(SessionServiceFactory.create(appModuleParam, appProvider, dataStoreProvider, deviceRegistryProvider, syncCoordinatorProvider, backupManagerProvider, holidaySyncServiceProvider));

    // The last two bindings depend only on App and, for the ReactiveCache, ObjectMapper, so their
    // place at the end is not forced.
    this.facebookServiceProvider = DoubleCheck.provider(PreferencesFactory2.create(appModuleParam, appProvider));

    this.alarmSchedulerProvider = DoubleCheck.provider(StoreFactory.create(dataModuleParam, appProvider, objectMapperProvider));
  }

  /**
   * The member-injection helpers read each provider at injection time, so the first injection may
   * be what creates a binding; later injections receive the same instance.
   */
  private AlarmDispatchReceiver injectAlarmDispatchReceiver(AlarmDispatchReceiver instance) {
    AlarmDispatchReceiverInjector.injectDispatcher(instance, dataStoreProvider.get());
    return instance;
  }

  /**
   * Sets thirteen fields on the given App, one injector call per binding. Each get() here can
   * create that binding along with whatever its factory needs, so the first call may build most of
   * the graph.
   */
  private App injectAppMembers(App instance) {
    AppInjector.injectClient(instance, cacheManagerProvider.get());
    AppInjector.injectEventBus(instance, eventBusProvider.get());
    AppInjector.injectNavigator(instance, localStoreProvider.get());
    AppInjector.injectConfig(instance, configManagerProvider.get());
    AppInjector.injectDataStore(instance, dataStoreProvider.get());
    AppInjector.injectLogger(instance, deviceRegistryProvider.get());
    AppInjector.injectPreferences(instance, syncCoordinatorProvider.get());
    AppInjector.injectNotifier(instance, billingManagerProvider.get());
    AppInjector.injectSession(instance, locationMonitorProvider.get());
    AppInjector.injectBilling(instance, backupManagerProvider.get());
    AppInjector.injectSyncManager(instance, userServiceProvider.get());
    AppInjector.injectImagePacks(instance, imagePacksProvider.get());
    AppInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }

  private DailyNotificationDispatchReceiver injectDailyNotificationDispatchReceiver(
      DailyNotificationDispatchReceiver instance) {
    DailyNotificationDispatchReceiverInjector.injectDispatcher(instance, dataStoreProvider.get());
    return instance;
  }

  /**
   * Of the injected services this one receives the most bindings: App, DataStore, EventBus and
   * AppPreferences.
   */
  private DataScrubberService injectDataScrubberServiceMembers(DataScrubberService instance) {
    DataScrubberServiceInjector.setApp(instance, appProvider.get());
    DataScrubberServiceInjector.setDataAccess(instance, dataStoreProvider.get());
    DataScrubberServiceInjector.setEventBus(instance, eventBusProvider.get());
    DataScrubberServiceInjector.setSettings(instance, deviceRegistryProvider.get());
    return instance;
  }

  private HolidayNotificationDispatchService injectHolidayNotificationDispatchService(
      HolidayNotificationDispatchService instance) {
    // This service and the holiday and birthday receivers all receive the same AccountManager
    // instance.
    HolidayNotificationDispatchServiceInjector.setHolidayReminders(instance, syncCoordinatorProvider.get());
    return instance;
  }

  private HolidaysReminderDispatchReceiver injectHolidaysReminderDispatchReceiver(
      HolidaysReminderDispatchReceiver instance) {
    HolidaysReminderDispatchReceiverInjector.injectDispatcher(instance, syncCoordinatorProvider.get());
    return instance;
  }

  private NotificationDispatchService injectNotificationDispatchServiceMembers(
      NotificationDispatchService instance) {
    NotificationDispatchServiceInjector.setDataAccess(instance, dataStoreProvider.get());
    return instance;
  }

  private PushNotificationService injectPushNotificationServiceMembers(PushNotificationService instance) {
    PushNotificationServiceInjector.setEventBus(instance, eventBusProvider.get());
    return instance;
  }

  private UserBirthdayDispatchReceiver injectUserBirthdayDispatchReceiver(
      UserBirthdayDispatchReceiver instance) {
    UserBirthdayDispatchReceiverInjector.injectDispatcher(instance, syncCoordinatorProvider.get());
    return instance;
  }

  /**
   * Each accessor returns the cached instance from its provider and creates it on the first call;
   * each inject method forwards to its private helper.
   */
  @Override
  public EventBus getEventBus() {
    return eventBusProvider.get();
  }

  @Override
  public void injectNotificationDispatchService(NotificationDispatchService service) {
    injectNotificationDispatchServiceMembers(service);
  }

  @Override
  public CountdownSyncer getSyncService() {
    return syncServiceProvider.get();
  }

  @Override
  public ConfigManager getConfigManager() {
    return configManagerProvider.get();
  }

  @Override
  public ApiService getApiService() {
    return apiServiceProvider.get();
  }

  @Override
  public void injectHolidaysReminderReceiver(HolidaysReminderDispatchReceiver receiver) {
    injectHolidaysReminderDispatchReceiver(receiver);
  }

  @Override
  public App getApp() {
    return appProvider.get();
  }

  @Override
  public AnalyticsTracker getLocalStore() {
    return localStoreProvider.get();
  }

  @Override
  public DataRepository getDataRepository() {
    return dataRepositoryProvider.get();
  }

  @Override
  public void injectApp(App app) {
    injectAppMembers(app);
  }

  @Override
  public FacebookService getPurchaseDetailsConverter() {
    return facebookServiceProvider.get();
  }

  @Override
  public void injectPushNotificationService(PushNotificationService service) {
    injectPushNotificationServiceMembers(service);
  }

  @Override
  public LocationMonitor getAppSettings() {
    return locationMonitorProvider.get();
  }

  /**
   * Same DataStore instance that App, the alarm and daily receivers, NotificationDispatchService
   * and DataScrubberService receive.
   */
  @Override
  public DataStore getClock() {
    return dataStoreProvider.get();
  }

  @Override
  public ObjectMapper getObjectMapper() {
    return objectMapperProvider.get();
  }

  @Override
  public void injectDailyNotificationReceiver(DailyNotificationDispatchReceiver receiver) {
    injectDailyNotificationDispatchReceiver(receiver);
  }

  @Override
  public void injectUserBirthdayReceiver(UserBirthdayDispatchReceiver receiver) {
    injectUserBirthdayDispatchReceiver(receiver);
  }

  /**
   * Same AccountManager instance that App and the holiday and birthday dispatch components
   * receive.
   */
  @Override
  public AccountManager getWidgetUpdater() {
    return syncCoordinatorProvider.get();
  }

  @Override
  public BackupManager getPreferences() {
    return backupManagerProvider.get();
  }

  @Override
  public void injectDataScrubberService(DataScrubberService service) {
    injectDataScrubberServiceMembers(service);
  }

  @Override
  public ReactiveCache getAlarmScheduler() {
    return alarmSchedulerProvider.get();
  }

  @Override
  public void injectAlarmReceiver(AlarmDispatchReceiver alarmNotificationReceiver) {
    injectAlarmDispatchReceiver(alarmNotificationReceiver);
  }

  @Override
  public ViewModelFactory getReminderScheduler() {
    return viewModelFactoryProvider.get();
  }

  @Override
  public BillingManager getProductCatalog() {
    return billingManagerProvider.get();
  }

  @Override
  public void injectHolidayNotificationService(
      HolidayNotificationDispatchService holidayNotificationDispatchService) {
    injectHolidayNotificationDispatchService(holidayNotificationDispatchService);
  }

  @Override
  public ImagePacks getImagePacks() {
    return imagePacksProvider.get();
  }

  @Override
  public AppPreferences getDeviceRegistry() {
    return deviceRegistryProvider.get();
  }

  /**
   * Holds the four modules until build; only AppModule can be set from outside.
   */
  public static final class Builder {
    private AppModule appModule;

    private AppModule2 dataModule;

    private StorageModule syncModule;

    private ApiModule coreModule;

    private Builder() {
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when setAppModule was never called. The
     * other three modules have no setters, so they are always created here with their no-argument
     * constructors and stored in the builder. A second build reuses those module objects but
     * returns a new component with its own singletons.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (syncModule == null) {
        this.syncModule = new StorageModule();
      }
      if (dataModule == null) {
        this.dataModule = new AppModule2();
      }
      if (coreModule == null) {
        this.coreModule = new ApiModule();
      }
      return new AppComponentImpl(appModule, syncModule, dataModule, coreModule);
    }

    public Builder setAppModule(AppModule appModule) {
      // checkNotNull throws NullPointerException for null, so a bad argument fails here rather
      // than at build; returning this allows chaining straight into build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
