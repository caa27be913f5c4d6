/*
 * Fills the login activity with an AccountManager and a FacebookService taken from a stored
 * AppComponent, which LoginBuilder must supply before build(). Each injectLoginActivity call
 * fetches both values afresh and null-checks them before the setters run, so a null stops the call
 * with the remaining field unset.
 */
package app.di.components;

import app.account.auth.AccountManager;
import app.di.AppComponent;
import app.di.modules.screens.overview.OverviewModule;
import app.facebook.FacebookService;
import com.brivetor.countdownplus.ui.auth.LoginActivity;
import com.brivetor.countdownplus.ui.auth.LoginActivityAccessor;
import dagger.internal.Preconditions;

public final class LoginComponent2 implements LoginComponent {
  /**
   * Set once in the constructor and read on every injection.
   */
  private final AppComponent appComponent;

  private LoginComponent2(AppComponent appComponentBuilder) {
    this.appComponent = appComponentBuilder;
  }

  public static LoginBuilder builder() {
    return new LoginBuilder();
  }

  /**
   * AccountManager is set before FacebookService, and each is passed through
   * Preconditions.checkNotNull before its setter.
   */
  private LoginActivity injectLoginActivityMembers(LoginActivity instance) {
    // If this check throws, neither setter runs, and the activity receives neither new value.
    AccountManager accountManager = appComponent.getWidgetUpdater();
    Preconditions.checkNotNull(accountManager, "Cannot return null from a non-@Nullable component method");
    LoginActivityAccessor.setPresenter(instance, accountManager);
    FacebookService facebookService = appComponent.getPurchaseDetailsConverter();
    Preconditions.checkNotNull(facebookService, "Cannot return null from a non-@Nullable component method");
    LoginActivityAccessor.setInteractor(instance, facebookService);
    return instance;
  }

  /**
   * Returns nothing. The helper fills the passed activity in place.
   */
  @Override
  public void injectLoginActivity(LoginActivity loginactivity) {
    injectLoginActivityMembers(loginactivity);
  }

  public static final class LoginBuilder {
    private AppComponent appComponent;

    private LoginBuilder() {
    }

    public LoginBuilder appComponent(AppComponent appComponent) {
      // Rejects null here, before build() is reached.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    // The module is only null-checked, not stored.
    @Deprecated
    public LoginBuilder loginModule(OverviewModule overviewModule) {
      Preconditions.checkNotNull(overviewModule);
      return this;
    }

    /**
     * Without a prior appComponent() call, null reaches checkBuilderRequirement and the constructor.
     */
    public LoginComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new LoginComponent2(appComponent);
    }
  }
}
