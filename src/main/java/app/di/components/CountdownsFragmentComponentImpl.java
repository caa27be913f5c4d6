/*
 * Injects dependencies into a countdowns fragment. Ten of them come from the app-wide component
 * and one activity is derived from a DetailModule. The Builder must receive both the DetailModule
 * and the AppComponent, and build fails if either is missing. Each injection call fetches every
 * AppComponent dependency again, null-checks it and passes it to the matching static setter. The
 * activity is produced by ActivityProvider from the stored module.
 */
package app.di.components;

import app.di.AppComponent;
import app.di.modules.screens.detail.ActivityProvider;
import app.di.modules.screens.detail.DetailModule;
import com.brivetor.countdownplus.ui.countdowns.CountdownsFragment;
import com.brivetor.countdownplus.ui.countdowns.CountdownsFragmentInjector;
import dagger.internal.Preconditions;

public final class CountdownsFragmentComponentImpl implements CountdownsFragmentComponent {
  private final AppComponent appComponent;

  /**
   * The module is held for the life of this component and is read only during injection, to derive
   * the fragment's activity.
   */
  private final DetailModule countdownsModule;

  /**
   * The constructor is private; Builder.build is the only caller and passes both values after
   * checking that neither is null.
   */
  private CountdownsFragmentComponentImpl(
      DetailModule countdownsModule,
      AppComponent appComponent) {
    this.appComponent = appComponent;
    this.countdownsModule = countdownsModule;

  }

  @Override
  public void injectCountdownsFragment(CountdownsFragment countdownsFragment) {
    injectCountdownsFragment2(countdownsFragment);
  }

  /**
   * Setters run in the order written. The first null returned by an AppComponent getter throws
   * NullPointerException and stops the remaining setters. Earlier setters have already been
   * applied, so the fragment is left partly injected.
   */
  private CountdownsFragment injectCountdownsFragment2(CountdownsFragment instance) {
    CountdownsFragmentInjector.setApp(instance, Preconditions.checkNotNull(appComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setEventBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setConfigManager(instance, Preconditions.checkNotNull(appComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setNavigator(instance, Preconditions.checkNotNull(appComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setStore(instance, Preconditions.checkNotNull(appComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setFlow(instance, Preconditions.checkNotNull(appComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setRouter(instance, Preconditions.checkNotNull(appComponent.getReminderScheduler(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setPresenter(instance, Preconditions.checkNotNull(appComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setSettings(instance, Preconditions.checkNotNull(appComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    CountdownsFragmentInjector.setPreferences(instance, Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    // This value is derived from the builder-supplied module rather than from the AppComponent,
    // and no null check is applied to it here.
    CountdownsFragmentInjector.setActivity(instance, ActivityProvider.provideActivity(countdownsModule));
    return instance;
  }

  /**
   * Each call returns a new, empty Builder, so settings never carry over from one component to the
   * next.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private DetailModule countdownsModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Stores the module after rejecting null with NullPointerException; calling again replaces the
     * module stored earlier.
     */
    public Builder countdownsModule(DetailModule countdownsModule) {
      this.countdownsModule = Preconditions.checkNotNull(countdownsModule);
      return this;
    }

    /**
     * Null is rejected here at once rather than at build time; a repeated call overwrites the
     * previous AppComponent.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public CountdownsFragmentComponent build() {
      // The module is checked first, so when both values are missing the IllegalStateException
      // names DetailModule, not AppComponent.
      Preconditions.checkBuilderRequirement(countdownsModule, DetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new CountdownsFragmentComponentImpl(countdownsModule, appComponent);
    }
  }
}
