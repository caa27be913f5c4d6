/*
 * Serves injection for the main activity and the screens under the more section: diagnostics,
 * profile, settings and the share dialog. After MainMoreBuilder has been given an AppComponent and
 * build() is called, each public inject method hands its target to a private helper. That helper
 * asks appComponent for each dependency in a fixed order, null-checks it and passes it to the
 * target's static injector setter. No dependency is held between calls, so every injection sees
 * whatever appComponent returns at that moment. ProfileActivity is accepted but receives nothing,
 * and a null from appComponent stops a helper partway with the later fields unset.
 */
package app.di.components;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.di.AppComponent;
import app.di.modules.screens.share.ShareModule;
import app.facebook.FacebookService;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.main.MainActivityInjector;
import com.brivetor.countdownplus.ui.more.DiagnosticsActivity;
import com.brivetor.countdownplus.ui.more.DiagnosticsActivityInjector;
import com.brivetor.countdownplus.ui.more.DiagnosticsFragment;
import com.brivetor.countdownplus.ui.more.DiagnosticsFragmentInjector;
import com.brivetor.countdownplus.ui.more.MoreFragment;
import com.brivetor.countdownplus.ui.more.MoreFragmentInjector;
import com.brivetor.countdownplus.ui.more.ProfileActivity;
import com.brivetor.countdownplus.ui.more.ProfileFragment;
import com.brivetor.countdownplus.ui.more.ProfileFragmentInjector;
import com.brivetor.countdownplus.ui.more.SettingsActivityInjector;
import com.brivetor.countdownplus.ui.more.SettingsActvity;
import com.brivetor.countdownplus.ui.more.SettingsFragment;
import com.brivetor.countdownplus.ui.more.SettingsFragmentInjector;
import com.brivetor.countdownplus.ui.shared.dialogs.ShareDialogFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.ShareDialogFragmentInjector;
import org.greenrobot.eventbus.EventBus;
import dagger.internal.Preconditions;

public final class MainMoreComponent implements MoreComponent {
  /**
   * The only state, shared by all eight private helpers and set once by the constructor.
   */
  private final AppComponent appComponent;

  private MainMoreComponent(AppComponent appComponentBuilder) {
    this.appComponent = appComponentBuilder;
  }

  public static MainMoreBuilder builder() {
    return new MainMoreBuilder();
  }

  /**
   * The diagnostics activity and fragment each need only the event bus. Each asks for it
   * separately, so each gets whatever getEventBus() returns at its own call.
   */
  private DiagnosticsActivity injectDiagnosticsActivityMembers(DiagnosticsActivity instance) {
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    DiagnosticsActivityInjector.injectEventBus(instance, eventBus);
    return instance;
  }

  private DiagnosticsFragment injectDiagnosticsFragmentMembers(DiagnosticsFragment instance) {
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    DiagnosticsFragmentInjector.injectEventBus(instance, eventBus);
    return instance;
  }

  /**
   * Sets six fields in the order below. Each value is fetched, passed to checkNotNull, and only
   * then handed to MainActivityInjector, so a failing check leaves the later fields unset.
   */
  private MainActivity injectMainActivityMembers(MainActivity instance) {
    App app = appComponent.getApp();
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable component method");
    MainActivityInjector.injectApp(instance, app);
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    MainActivityInjector.injectEventBus(instance, eventBus);
    ConfigManager configManager = appComponent.getConfigManager();
    Preconditions.checkNotNull(configManager, "Cannot return null from a non-@Nullable component method");
    MainActivityInjector.injectConfigManager(instance, configManager);
    // The fourth field. A null here leaves billing and preferences unset, while app, event bus and
    // config manager are already set.
    AccountManager accountManager = appComponent.getWidgetUpdater();
    Preconditions.checkNotNull(accountManager, "Cannot return null from a non-@Nullable component method");
    MainActivityInjector.injectStore(instance, accountManager);
    BillingManager billingManager = appComponent.getProductCatalog();
    Preconditions.checkNotNull(billingManager, "Cannot return null from a non-@Nullable component method");
    MainActivityInjector.injectAnalytics(instance, billingManager);
    AppPreferences appPreferences = appComponent.getDeviceRegistry();
    Preconditions.checkNotNull(appPreferences, "Cannot return null from a non-@Nullable component method");
    MainActivityInjector.injectManager(instance, appPreferences);
    return instance;
  }

  /**
   * Sets the event bus, analytics tracker, account manager and config manager in that order. A
   * failed check on the tracker therefore leaves the last two unset and only the event bus in
   * place.
   */
  private MoreFragment injectMoreFragmentMembers(MoreFragment instance) {
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    MoreFragmentInjector.injectEventBus(instance, eventBus);
    AnalyticsTracker analyticsTracker = appComponent.getLocalStore();
    Preconditions.checkNotNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");
    MoreFragmentInjector.injectService(instance, analyticsTracker);
    AccountManager accountManager = appComponent.getWidgetUpdater();
    Preconditions.checkNotNull(accountManager, "Cannot return null from a non-@Nullable component method");
    MoreFragmentInjector.injectDataManager(instance, accountManager);
    ConfigManager configManager = appComponent.getConfigManager();
    Preconditions.checkNotNull(configManager, "Cannot return null from a non-@Nullable component method");
    MoreFragmentInjector.injectConfigManager(instance, configManager);
    return instance;
  }

  /**
   * Follows the same four-step pattern for the profile fragment, starting with App and ending with
   * the event bus.
   */
  private ProfileFragment injectProfileFragmentMembers(ProfileFragment instance) {
    App app = appComponent.getApp();
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable component method");
    ProfileFragmentInjector.injectApp(instance, app);
    AccountManager accountManager = appComponent.getWidgetUpdater();
    Preconditions.checkNotNull(accountManager, "Cannot return null from a non-@Nullable component method");
    ProfileFragmentInjector.injectDataManager(instance, accountManager);
    ConfigManager configManager = appComponent.getConfigManager();
    Preconditions.checkNotNull(configManager, "Cannot return null from a non-@Nullable component method");
    ProfileFragmentInjector.injectConfigManager(instance, configManager);
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    ProfileFragmentInjector.injectEventBus(instance, eventBus);
    return instance;
  }

  /**
   * Only the event bus is injected into the settings activity. The settings fragment below takes
   * five fields.
   */
  private SettingsActvity injectSettingsActivityMembers(SettingsActvity instance) {
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    SettingsActivityInjector.injectEventBus(instance, eventBus);
    return instance;
  }

  /**
   * Sets app, event bus, preferences, account manager and billing manager in order. If the
   * AccountManager check throws, the first three are already on the fragment and billing is not.
   */
  private SettingsFragment injectSettingsFragmentMembers(SettingsFragment instance) {
    App app = appComponent.getApp();
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable component method");
    SettingsFragmentInjector.injectApp(instance, app);
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    SettingsFragmentInjector.injectEventBus(instance, eventBus);
    AppPreferences appPreferences = appComponent.getDeviceRegistry();
    Preconditions.checkNotNull(appPreferences, "Cannot return null from a non-@Nullable component method");
    SettingsFragmentInjector.injectPreferences(instance, appPreferences);
    AccountManager accountManager = appComponent.getWidgetUpdater();
    Preconditions.checkNotNull(accountManager, "Cannot return null from a non-@Nullable component method");
    SettingsFragmentInjector.injectDataManager(instance, accountManager);
    BillingManager billingManager = appComponent.getProductCatalog();
    Preconditions.checkNotNull(billingManager, "Cannot return null from a non-@Nullable component method");
    SettingsFragmentInjector.injectPurchaseManager(instance, billingManager);
    return instance;
  }

  /**
   * The share dialog takes only the FacebookService, read through getPurchaseDetailsConverter(). A
   * null leaves the dialog untouched.
   */
  private ShareDialogFragment injectDialog(ShareDialogFragment instance) {
    FacebookService facebookService = appComponent.getPurchaseDetailsConverter();
    Preconditions.checkNotNull(facebookService, "Cannot return null from a non-@Nullable component method");
    ShareDialogFragmentInjector.injectShareManager(instance, facebookService);
    return instance;
  }

  // ProfileActivity has nothing to inject.
  @Override
  public void injectProfileActivity(ProfileActivity profileactivity) {
  }

  /**
   * Each override forwards to its helper and drops the returned instance, since the argument is
   * filled in place.
   */
  @Override
  public void injectDiagnosticsActivity(DiagnosticsActivity diagnosticsactivity) {
    injectDiagnosticsActivityMembers(diagnosticsactivity);
  }

  @Override
  public void injectProfileFragment(ProfileFragment profilefragment) {
    injectProfileFragmentMembers(profilefragment);
  }

  @Override
  public void injectSharedDialog(ShareDialogFragment sharedialogfragment) {
    injectDialog(sharedialogfragment);
  }

  @Override
  public void injectMainActivity(MainActivity mainactivity) {
    injectMainActivityMembers(mainactivity);
  }

  @Override
  public void injectDiagnosticsFragment(DiagnosticsFragment diagnosticsfragment) {
    injectDiagnosticsFragmentMembers(diagnosticsfragment);
  }

  @Override
  public void injectSettingsActivity(SettingsActvity settingsactivity) {
    injectSettingsActivityMembers(settingsactivity);
  }

  @Override
  public void injectMoreFragment(MoreFragment morefragment) {
    injectMoreFragmentMembers(morefragment);
  }

  @Override
  public void injectSettingsFragment(SettingsFragment settingsfragment) {
    injectSettingsFragmentMembers(settingsfragment);
  }

  /**
   * Holds the AppComponent until build(). Each build() makes a new MainMoreComponent over the same
   * AppComponent.
   */
  public static final class MainMoreBuilder {
    private AppComponent appComponent;

    private MainMoreBuilder() {
    }

    public MainMoreBuilder appComponent(AppComponent appComponent) {
      // A null AppComponent fails here immediately rather than at build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    // The module is only null-checked, not stored.
    @Deprecated
    public MainMoreBuilder moreModule(ShareModule shareModule) {
      Preconditions.checkNotNull(shareModule);
      return this;
    }

    /**
     * If appComponent() was skipped, null reaches checkBuilderRequirement and then the constructor.
     */
    public MoreComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new MainMoreComponent(appComponent);
    }
  }
}
