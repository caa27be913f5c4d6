/*
 * Builds a per-screen component that holds one AppComponent and copies objects from it into the
 * event details activity and fragment. A caller gets an EventDetailsBuilder from builder(),
 * supplies the AppComponent and calls build(). The resulting component fills fields each time
 * injectEventDetailsActivity or injectEventDetailsFragment is called. Nothing is cached here:
 * every injection asks appComponent afresh for each dependency, so the lifetime of those objects
 * is decided by AppComponent. Each value is null-checked before it reaches the matching static
 * injector method, so a null stops injection with a NullPointerException and leaves the later
 * fields unset.
 */
package app.di.components;

import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.di.AppComponent;
import app.di.modules.screens.editor.EditorModule;
import app.location.LocationMonitor;
import app.countdown.DataStore;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.ui.explore.EventDetailsActivity;
import com.brivetor.countdownplus.ui.explore.EventDetailsActivityInjector;
import com.brivetor.countdownplus.ui.explore.EventDetailsFragment;
import com.brivetor.countdownplus.ui.explore.EventDetailsFragmentInjector;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.greenrobot.eventbus.EventBus;
import dagger.internal.Preconditions;

public final class EventDetailsComponent2 implements EventDetailsComponent {
  /**
   * The component's only state. It is set once by the constructor and read by both inject helpers,
   * and it cannot be null when built through build(), because both the builder setter and
   * checkBuilderRequirement reject a missing value.
   */
  private final AppComponent appComponent;

  /**
   * Private, so the only way to create one is builder().build(), which checks the AppComponent
   * first.
   */
  private EventDetailsComponent2(AppComponent appComponentBuilder) {
    this.appComponent = appComponentBuilder;
  }

  public static EventDetailsBuilder builder() {
    return new EventDetailsBuilder();
  }

  /**
   * Sets three fields in the order below. Each value is fetched from appComponent and passed to
   * Preconditions.checkNotNull before the injector receives it.
   */
  private EventDetailsActivity injectEventDetailsActivityMembers(EventDetailsActivity instance) {
    // The event bus goes in first. If its check throws, configManager and app stay unset on the
    // activity.
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    EventDetailsActivityInjector.injectEventBus(instance, eventBus);
    ConfigManager configManager = appComponent.getConfigManager();
    Preconditions.checkNotNull(configManager, "Cannot return null from a non-@Nullable component method");
    EventDetailsActivityInjector.injectConfigManager(instance, configManager);
    App app = appComponent.getApp();
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable component method");
    EventDetailsActivityInjector.injectApp(instance, app);
    return instance;
  }

  /**
   * Sets six fields in this order: AccountManager, DataStore, EventBus, ObjectMapper,
   * LocationMonitor and AnalyticsTracker, each through the injector method shown beside it.
   * Reordering changes only which fields are left unset when a check throws. For example, a null
   * ObjectMapper leaves the first three fields set and the last three unset.
   */
  private EventDetailsFragment injectEventDetailsFragmentMembers(EventDetailsFragment instance) {
    AccountManager accountManager = appComponent.getWidgetUpdater();
    Preconditions.checkNotNull(accountManager, "Cannot return null from a non-@Nullable component method");
    EventDetailsFragmentInjector.injectRepository(instance, accountManager);
    DataStore dataStore = appComponent.getClock();
    Preconditions.checkNotNull(dataStore, "Cannot return null from a non-@Nullable component method");
    EventDetailsFragmentInjector.injectPresenter(instance, dataStore);
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    EventDetailsFragmentInjector.injectEventBus(instance, eventBus);
    ObjectMapper objectMapper = appComponent.getObjectMapper();
    Preconditions.checkNotNull(objectMapper, "Cannot return null from a non-@Nullable component method");
    EventDetailsFragmentInjector.injectObjectMapper(instance, objectMapper);
    LocationMonitor locationMonitor = appComponent.getAppSettings();
    Preconditions.checkNotNull(locationMonitor, "Cannot return null from a non-@Nullable component method");
    EventDetailsFragmentInjector.injectLoader(instance, locationMonitor);
    AnalyticsTracker analyticsTracker = appComponent.getLocalStore();
    Preconditions.checkNotNull(analyticsTracker, "Cannot return null from a non-@Nullable component method");
    EventDetailsFragmentInjector.injectSettings(instance, analyticsTracker);
    return instance;
  }

  /**
   * Returns nothing. The filled instance that the helper returns is discarded, because the caller
   * already holds the same object and the fields are set on it in place.
   */
  @Override
  public void injectEventDetailsFragment(EventDetailsFragment eventdetailsfragment) {
    injectEventDetailsFragmentMembers(eventdetailsfragment);
  }

  @Override
  public void injectEventDetailsActivity(EventDetailsActivity eventdetailsactivity) {
    injectEventDetailsActivityMembers(eventdetailsactivity);
  }

  /**
   * Collects the one required input, the AppComponent, before build() creates the component. A
   * builder can be reused, and each build() makes a new component that wraps the same
   * AppComponent.
   */
  public static final class EventDetailsBuilder {
    private AppComponent appComponent;

    private EventDetailsBuilder() {
    }

    public EventDetailsBuilder appComponent(AppComponent appComponent) {
      // Rejects null at once, so a null AppComponent fails here rather than later at build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    // The module is only null-checked, not stored.
    @Deprecated
    public EventDetailsBuilder eventDetailsModule(EditorModule editorModule) {
      Preconditions.checkNotNull(editorModule);
      return this;
    }

    /**
     * If appComponent() was never called, checkBuilderRequirement gets the still-null field here.
     */
    public EventDetailsComponent build() {
      // Throws IllegalStateException naming AppComponent when the field is still null, so no
      // component is ever created without one.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new EventDetailsComponent2(appComponent);
    }
  }
}
