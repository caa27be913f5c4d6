/*
 * Injects dependencies into a calendar fragment using objects from the app-wide component. A
 * caller gets a Builder, sets the AppComponent and calls build. Build fails unless the
 * AppComponent was set. Each injection call pulls three objects from that AppComponent and rejects
 * any null with a NullPointerException. It then hands the objects to static setter methods that
 * write them into the fragment.
 */
package app.di.components;

import app.di.AppComponent;
import app.di.modules.screens.settings.SettingsModule;
import com.brivetor.countdownplus.ui.calendar.CalendarFragment;
import com.brivetor.countdownplus.ui.calendar.CalendarFragmentInjector;
import dagger.internal.Preconditions;

public final class CalendarFragmentComponentImpl implements CalendarFragmentComponent {
  private final AppComponent appComponent;

  /**
   * The constructor is private, so instances come only from Builder.build, which has already
   * checked that the AppComponent is non-null.
   */
  private CalendarFragmentComponentImpl(AppComponent appComponent) {
    this.appComponent = appComponent;

  }

  @Override
  public void injectCalendarFragment(CalendarFragment calendarFragment) {
    injectCalendarFragment2(calendarFragment);
  }

  private CalendarFragment injectCalendarFragment2(CalendarFragment instance) {
    // Objects are fetched from the AppComponent on every injection call and are not kept here, so
    // each fragment receives whatever the AppComponent returns at that moment.
    CalendarFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    CalendarFragmentInjector.injectAnalytics(instance, Preconditions.checkNotNull(appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    CalendarFragmentInjector.injectViewModelFactory(instance, Preconditions.checkNotNull(appComponent.getReminderScheduler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     is a no-op.
     */
    @Deprecated
    public Builder calendarModule(SettingsModule settingsModule) {
      Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public CalendarFragmentComponent build() {
      // Throws IllegalStateException naming AppComponent when appComponent(...) was never called,
      // even if the deprecated module method was.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CalendarFragmentComponentImpl(appComponent);
    }
  }
}
