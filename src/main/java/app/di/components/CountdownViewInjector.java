/*
 * Builds an object that fills in dependencies on the countdown list activity and on three
 * countdown fragments, taking every value from one AppComponent. A caller gets a Builder from
 * builder(), passes the AppComponent to setApplicationComponent, and calls build. Each public
 * inject method then hands its argument to a private helper. That helper asks the shared
 * AppComponent for each value, null-checks it, and passes it to the screen's static injector
 * class. Values are fetched again on every inject call and never cached here, so the AppComponent
 * decides whether screens share instances.
 */
package app.di.components;

import app.di.AppComponent;
import app.di.modules.screens.events.EventsModule;
import com.brivetor.countdownplus.ui.countdown_view.CalendarCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.CalendarCountdownFragmentInjector;
import com.brivetor.countdownplus.ui.countdown_view.FullCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.FullCountdownFragmentInjector;
import com.brivetor.countdownplus.ui.countdown_view.PolaroidCountdownFragment;
import com.brivetor.countdownplus.ui.countdown_view.PolaroidCountdownFragmentInjector;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsInjector;
import dagger.internal.Preconditions;

// Injects the countdown view screens with dependencies taken from the app component.
public final class CountdownViewInjector implements ViewCountdownsComponent {

  /**
   * The only state, read by every inject call; build refuses to construct the injector until it
   * has been set.
   */
  private final AppComponent applicationComponent;

  private CountdownViewInjector(AppComponent builder) {
    this.applicationComponent = builder;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets five values in the order written; if any getter returns null, checkNotNull throws
   * NullPointerException with the message shown and the later setters never run, leaving the
   * activity only partly filled.
   */
  private ViewCountdownsActivity injectViewCountdownsActivity2(
       ViewCountdownsActivity instance) {
    ViewCountdownsInjector.setApp(instance, Preconditions.checkNotNull(applicationComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    ViewCountdownsInjector.setEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    ViewCountdownsInjector.setConfigManager(instance, Preconditions.checkNotNull(applicationComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    // The pairing is fixed here: setStore receives getClock() and, on the next line, setSettings
    // receives getProductCatalog(), so check the injector's parameter types before swapping either
    // getter.
    ViewCountdownsInjector.setStore(instance, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    ViewCountdownsInjector.setSettings(instance, Preconditions.checkNotNull(applicationComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The calendar fragment gets only two values, the event bus and the getClock() result through
   * injectCountdownDao; unlike the full and polaroid fragments it gets no config manager.
   */
  private CalendarCountdownFragment injectCalendarCountdownFragment2(CalendarCountdownFragment mCalendarCountdownFragment) {
    CalendarCountdownFragmentInjector.injectEventBus(mCalendarCountdownFragment, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    CalendarCountdownFragmentInjector.injectCountdownDao(mCalendarCountdownFragment, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return mCalendarCountdownFragment;
  }

  /**
   * Same two values as the calendar fragment plus the config manager, set event bus first, then
   * getClock(), then config.
   */
  private FullCountdownFragment injectFullCountdownFragment2(FullCountdownFragment mFullCountdownFragment) {
    FullCountdownFragmentInjector.injectEventBus(mFullCountdownFragment, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    FullCountdownFragmentInjector.injectCountdownDao(mFullCountdownFragment, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    FullCountdownFragmentInjector.injectConfigManager(mFullCountdownFragment, Preconditions.checkNotNull(applicationComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    return mFullCountdownFragment;
  }

  /**
   * Takes the same three values, in the same order, as the full fragment; the fully qualified type
   * names resolve to the imported PolaroidCountdownFragment.
   */
  private com.brivetor.countdownplus.ui.countdown_view.PolaroidCountdownFragment injectPolaroidCountdownFragment2(com.brivetor.countdownplus.ui.countdown_view.PolaroidCountdownFragment mPolaroidCountdownFragment) {
    PolaroidCountdownFragmentInjector.injectEventBus(mPolaroidCountdownFragment, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    PolaroidCountdownFragmentInjector.injectCountdownDao(mPolaroidCountdownFragment, Preconditions.checkNotNull(applicationComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    PolaroidCountdownFragmentInjector.injectConfigManager(mPolaroidCountdownFragment, Preconditions.checkNotNull(applicationComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    return mPolaroidCountdownFragment;
  }

  /**
   * Public entry points return void; the private helpers return the instance they were given, but
   * that return value is discarded here.
   */
  @Override
  public void injectViewCountdownsActivity(ViewCountdownsActivity viewCountdownsActivity) {
    injectViewCountdownsActivity2(viewCountdownsActivity);
  }

  @Override
  public void injectPolaroidCountdownFragment(PolaroidCountdownFragment mPolaroidCountdownFragment) {
    injectPolaroidCountdownFragment2(mPolaroidCountdownFragment);
  }

  @Override
  public void injectCalendarCountdownFragment(CalendarCountdownFragment mCalendarCountdownFragment) {
    injectCalendarCountdownFragment2(mCalendarCountdownFragment);
  }

  @Override
  public void injectFullCountdownFragment(FullCountdownFragment fullCountdownFragment) {
    injectFullCountdownFragment2(fullCountdownFragment);

  }

  /**
   * Holds the AppComponent until build; each build call makes a new injector that shares the same
   * AppComponent.
   */
  public static final class Builder {
    private AppComponent applicationComponent;

    public Builder setApplicationComponent(AppComponent appComponent) {
      // Rejects null at once with NullPointerException, so build can only fail when this method
      // was never called.
      this.applicationComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ViewCountdownsComponent build() {
      // Throws IllegalStateException when setApplicationComponent was never called, before any
      // injector exists.
      Preconditions.checkBuilderRequirement(applicationComponent, AppComponent.class);
      return new CountdownViewInjector(applicationComponent);
    }

    // The module is only null-checked; nothing from it is kept.
    @Deprecated
    public Builder setModule(EventsModule mEventsModule) {
      Preconditions.checkNotNull(mEventsModule);
      return this;
    }

    /**
     * Private so that builder() is the only way to get a Builder.
     */
    private Builder() {}
  }
}
