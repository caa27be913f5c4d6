/*
 * Provides injection for the holidays screen and its country selection screen from one stored
 * AppComponent. builder() returns a HolidaysBuilder that must receive an AppComponent before
 * build(). The built component then serves injectCountrySelectionFragment and
 * injectHolidaysFragment. Each call pulls every dependency from appComponent at that moment,
 * null-checks it and passes it to a static setter on the fragment's injector class, so a null
 * stops the call with the remaining fields unset. The component itself stores no dependencies.
 */
package app.di.components;

import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.di.AppComponent;
import app.di.modules.screens.backgrounds.BackgroundsModule;
import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import ui.base.ViewModelFactory;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.holidays.CountrySelectionFragment;
import com.brivetor.countdownplus.ui.holidays.CountrySelectionFragmentInjector;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragment;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragmentInjector;
import org.greenrobot.eventbus.EventBus;
import dagger.internal.Preconditions;

public final class HolidaysComponent2 implements HolidaysComponent {
  /**
   * The only state. It is set by the constructor and read by both inject helpers on every call.
   */
  private final AppComponent appComponent;

  private HolidaysComponent2(AppComponent appComponentBuilder) {
    this.appComponent = appComponentBuilder;
  }

  public static HolidaysBuilder builder() {
    return new HolidaysBuilder();
  }

  /**
   * Sets only the DataStore, read through getClock(). A null from AppComponent throws before the
   * setter runs, so the fragment is left untouched.
   */
  private CountrySelectionFragment injectCountrySelection(CountrySelectionFragment instance) {
    DataStore dataStore = appComponent.getClock();
    Preconditions.checkNotNull(dataStore, "Cannot return null from a non-@Nullable component method");
    CountrySelectionFragmentInjector.setPresenter(instance, dataStore);
    return instance;
  }

  /**
   * Sets eight fields in a fixed order; each is fetched, passed to Preconditions.checkNotNull, then
   * set. The DataStore is fetched here too rather than shared with injectCountrySelection, because
   * nothing is kept between calls.
   */
  private HolidaysFragment injectHolidays(HolidaysFragment instance) {
    // App is set first, so it is already on the fragment even when a later check fails.
    App app = appComponent.getApp();
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setApp(instance, app);
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setEventBus(instance, eventBus);
    AnalyticsTracker analyticsTracker = appComponent.getLocalStore();
    Preconditions.checkNotNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setAnalytics(instance, analyticsTracker);
    BillingManager billingManager = appComponent.getProductCatalog();
    Preconditions.checkNotNull(billingManager, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setLimiter(instance, billingManager);
    AppPreferences appPreferences = appComponent.getDeviceRegistry();
    Preconditions.checkNotNull(appPreferences, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setPurchaseHelper(instance, appPreferences);
    ViewModelFactory viewModelFactory = appComponent.getReminderScheduler();
    Preconditions.checkNotNull(viewModelFactory, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setViewModelFactory(instance, viewModelFactory);
    LocationMonitor locationMonitor = appComponent.getAppSettings();
    Preconditions.checkNotNull(locationMonitor, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setGeocoder(instance, locationMonitor);
    // DataStore comes last. A null here throws after the seven earlier fields have already been
    // set.
    DataStore dataStore = appComponent.getClock();
    Preconditions.checkNotNull(dataStore, "Cannot return null from a non-@Nullable component method");
    HolidaysFragmentInjector.setPresenter(instance, dataStore);
    return instance;
  }

  /**
   * The helper's return value is dropped, because the fragment passed in is filled in place.
   */
  @Override
  public void injectCountrySelectionFragment(CountrySelectionFragment countryselectionfragment) {
    injectCountrySelection(countryselectionfragment);
  }

  @Override
  public void injectHolidaysFragment(HolidaysFragment holidaysfragment) {
    injectHolidays(holidaysfragment);
  }

  /**
   * Its field stays null until appComponent() is called. build() can be called more than once and
   * returns a new component each time.
   */
  public static final class HolidaysBuilder {
    private AppComponent appComponent;

    private HolidaysBuilder() {
    }

    public HolidaysBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    // The module is only null-checked, not stored.
    @Deprecated
    public HolidaysBuilder holidaysModule(BackgroundsModule backgroundsModule) {
      Preconditions.checkNotNull(backgroundsModule);
      return this;
    }

    public HolidaysComponent build() {
      // Throws IllegalStateException naming AppComponent when the field is still null.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new HolidaysComponent2(appComponent);
    }
  }
}
