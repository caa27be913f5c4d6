/*
 * Builds an object that gives the welcome activity its event bus from one AppComponent. It is
 * created through builder(), setApplicationComponent and build, and injectWelcomeActivity then
 * sets the value.
 */
package app.di.components;

import app.di.AppComponent;
import app.di.modules.screens.about.AboutModule;
import com.brivetor.countdownplus.ui.welcome.WelcomeActivity;
import com.brivetor.countdownplus.ui.welcome.WelcomeActivityInjector;
import dagger.internal.Preconditions;

// Injects the welcome screen with dependencies taken from the app component.
public final class WelcomeInjector2 implements WelcomeComponent {
  private final AppComponent applicationComponent;

  private WelcomeInjector2(AppComponent builder) {
    this.applicationComponent = builder;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reads the event bus from the AppComponent on each call; a null result throws
   * NullPointerException before anything is set.
   */
  private WelcomeActivity injectWelcomeActivity2(WelcomeActivity instance) {
    WelcomeActivityInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectWelcomeActivity(WelcomeActivity welcomeActivity) {
    injectWelcomeActivity2(welcomeActivity);
  }

  public static final class Builder {
    private AppComponent applicationComponent;

    public Builder setApplicationComponent(AppComponent appComponent) {
      this.applicationComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public WelcomeComponent build() {
      // IllegalStateException when setApplicationComponent was never called.
      Preconditions.checkBuilderRequirement(applicationComponent, AppComponent.class);
      return new WelcomeInjector2(applicationComponent);
    }

    // The module is only null-checked; nothing from it is kept.
    @Deprecated
    public Builder setModule(AboutModule mAboutModule) {
      Preconditions.checkNotNull(mAboutModule);
      return this;
    }

    private Builder() {}
  }
}
