/*
 * Builds an object that fills in dependencies on the two widget configuration activities, the
 * countdown selection fragment and the widget provider from one AppComponent. Callers go through
 * builder(), setApplicationComponent and build, then call one of the four public inject methods.
 * Each method forwards to a private helper that fetches values from the stored AppComponent on
 * every call. The helper null-checks each value and sets it through the matching static injector
 * class. The two configuration activities receive the same five values in the same order, so
 * changing one usually means changing the other.
 */
package app.di.components;

import app.di.AppComponent;
import app.di.modules.screens.tutorial.TutorialModule;
import com.brivetor.countdownplus.ui.widgets.BaseConfigureCollectionWidgetInjector;
import com.brivetor.countdownplus.ui.widgets.BaseConfigureSingleWidgetInjector;
import com.brivetor.countdownplus.ui.widgets.CountdownSelectionFragmentInjector;
import com.brivetor.countdownplus.widgets.WidgetInjector;
import dagger.internal.Preconditions;

// Injects the widget provider and widget configuration screens with dependencies taken from the app component.
public final class WidgetInjector2 implements WidgetComponent {
  /**
   * Read by all four helpers; set once by the constructor from a value build has already checked.
   */
  private final AppComponent applicationComponent;

  private WidgetInjector2(AppComponent builder) {
    this.applicationComponent = builder;
  }

  public static Builder builder() {
    return new Builder();
  }


  /**
   * Five values in a fixed order: getClock() as presenter, getProductCatalog() as settings,
   * getLocalStore() as data source, getDeviceRegistry() as helper, then the event bus; a null at
   * any step throws and skips the rest.
   */
  private com.brivetor.countdownplus.ui.widgets.BaseConfigureCollectionWidgetActivity injectCollectionWidgetActivity(com.brivetor.countdownplus.ui.widgets.BaseConfigureCollectionWidgetActivity instance) {
    BaseConfigureCollectionWidgetInjector.setPresenter(instance, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureCollectionWidgetInjector.setSettings(instance, Preconditions.checkNotNull(applicationComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureCollectionWidgetInjector.setDataSource(instance, Preconditions.checkNotNull(applicationComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureCollectionWidgetInjector.setHelper(instance, Preconditions.checkNotNull(applicationComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureCollectionWidgetInjector.setEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Mirrors the collection activity helper value for value, using
   * BaseConfigureSingleWidgetInjector instead.
   */
  private com.brivetor.countdownplus.ui.widgets.BaseConfigureSingleWidgetActivity injectSingleWidgetActivity(com.brivetor.countdownplus.ui.widgets.BaseConfigureSingleWidgetActivity instance) {
    BaseConfigureSingleWidgetInjector.setPresenter(instance, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureSingleWidgetInjector.setSettings(instance, Preconditions.checkNotNull(applicationComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureSingleWidgetInjector.setDataSource(instance, Preconditions.checkNotNull(applicationComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureSingleWidgetInjector.setHelper(instance, Preconditions.checkNotNull(applicationComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    BaseConfigureSingleWidgetInjector.setEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The selection fragment needs only the getClock() result, set as its presenter.
   */
  private com.brivetor.countdownplus.ui.widgets.CountdownSelectionFragment injectCountdownSelectionFragment2(com.brivetor.countdownplus.ui.widgets.CountdownSelectionFragment instance) {
    CountdownSelectionFragmentInjector.setPresenter(instance, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The provider receives getClock() through setDaoSession and getLocalStore() through
   * setAnalytics, in that order.
   */
  private com.brivetor.countdownplus.widgets.CountdownWidgetProvider2 injectWidgetProvider(com.brivetor.countdownplus.widgets.CountdownWidgetProvider2 instance) {
    WidgetInjector.setDaoSession(instance, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    WidgetInjector.setAnalytics(instance, Preconditions.checkNotNull(applicationComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The public names differ from the helper names; this one takes CountdownWidgetProvider2 and
   * drops the returned instance.
   */
  @Override
  public void injectWidget(com.brivetor.countdownplus.widgets.CountdownWidgetProvider2 mCountdownWidgetProvider) {
    injectWidgetProvider(mCountdownWidgetProvider);
  }

  @Override
  public void injectCountdownSelectionFragment(com.brivetor.countdownplus.ui.widgets.CountdownSelectionFragment countdownSelectionFragment) {
    injectCountdownSelectionFragment2(countdownSelectionFragment);
  }

  @Override
  public void injectBaseConfigureCollectionWidgetActivity(com.brivetor.countdownplus.ui.widgets.BaseConfigureCollectionWidgetActivity baseConfigureCollectionWidgetActivity) {
    injectCollectionWidgetActivity(baseConfigureCollectionWidgetActivity);
  }

  @Override
  public void injectBaseConfigureSingleWidgetActivity(com.brivetor.countdownplus.ui.widgets.BaseConfigureSingleWidgetActivity baseConfigureSingleWidgetActivity) {
    injectSingleWidgetActivity(baseConfigureSingleWidgetActivity);
  }

  /**
   * Holds the AppComponent until build; each build returns a fresh WidgetInjector2 over the same
   * AppComponent.
   */
  public static final class Builder {
    private AppComponent applicationComponent;

    public Builder setApplicationComponent(AppComponent appComponent) {
      // Null is rejected here with NullPointerException.
      this.applicationComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public WidgetComponent build() {
      // IllegalStateException if setApplicationComponent was skipped.
      Preconditions.checkBuilderRequirement(applicationComponent, AppComponent.class);
      return new WidgetInjector2(applicationComponent);
    }

    // The module is only null-checked; nothing from it is kept.
    @Deprecated
    public Builder setModule(TutorialModule mTutorialModule) {
      Preconditions.checkNotNull(mTutorialModule);
      return this;
    }

    /**
     * Private so only WidgetInjector2.builder() makes Builders.
     */
    private Builder() {}
  }
}
