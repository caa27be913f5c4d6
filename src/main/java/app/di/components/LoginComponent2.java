package app.di.components;

import app.account.auth.AccountManager;
import app.di.AppComponent;
import app.di.modules.screens.overview.OverviewModule;
import app.facebook.FacebookService;
import com.brivetor.countdownplus.ui.auth.LoginActivity;
import com.brivetor.countdownplus.ui.auth.LoginActivityAccessor;

/**
 * Injects LoginActivity with two values from appComponent. That AppComponent is the only state it
 * stores.
 */
public final class LoginComponent2 implements LoginComponent {
  private final AppComponent appComponent;

  private LoginComponent2(AppComponent appComponentBuilder) {
    this.appComponent = appComponentBuilder;
  }

  public static LoginBuilder builder() {
    return new LoginBuilder();
  }

  /**
   * AccountManager is set before FacebookService, and each is passed through f.a.d_2.c before its
   * setter.
   */
  private LoginActivity injectLoginActivityMembers(LoginActivity instance) {
    AccountManager accountManager = appComponent.getAccountManager();
    f.a.d_2.c(accountManager, "Cannot return null from a non-@Nullable component method");
    LoginActivityAccessor.setPresenter(instance, accountManager);
    FacebookService facebookService = appComponent.getFacebookService();
    f.a.d_2.c(facebookService, "Cannot return null from a non-@Nullable component method");
    LoginActivityAccessor.setInteractor(instance, facebookService);
    return instance;
  }

  @Override
  public void injectLoginActivity(LoginActivity loginactivity) {
    injectLoginActivityMembers(loginactivity);
  }

  public static final class LoginBuilder {
    private AppComponent appComponent;

    private LoginBuilder() {
    }

    /**
     * Must be called before build(). A later call replaces the earlier value.
     */
    public LoginBuilder appComponent(AppComponent appComponent) {
      this.appComponent = f.a.d_2.b(appComponent);
      return this;
    }

    // The module is only null-checked, not stored.
    @Deprecated
    public LoginBuilder loginModule(OverviewModule overviewModule) {
      f.a.d_2.b(overviewModule);
      return this;
    }

    /**
     * Without a prior appComponent() call, null reaches f.a.d_2.a and the constructor here.
     */
    public LoginComponent build() {
      f.a.d_2.a(appComponent, AppComponent.class);
      return new LoginComponent2(appComponent);
    }
  }
}
