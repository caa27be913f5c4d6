/*
 * Injects the purchase activity with four objects read from a stored AppComponent. PurchaseBuilder
 * must receive the AppComponent before build(). Each injectPurchaseActivity call then fetches all
 * four objects again, null-checks them and passes them to PurchaseActivityInjector, stopping at
 * the first null with the rest unset.
 */
package app.di.components;

import app.billing.BillingManager;
import app.di.AppComponent;
import app.di.modules.screens.widgets.WidgetsModule;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivityInjector;
import org.greenrobot.eventbus.EventBus;
import dagger.internal.Preconditions;

public final class PurchaseComponent2 implements PurchaseComponent {
  /**
   * Set once by the constructor. It is the only state and is read on every injection.
   */
  private final AppComponent appComponent;

  private PurchaseComponent2(AppComponent appComponentBuilder) {
    this.appComponent = appComponentBuilder;
  }

  public static PurchaseBuilder builder() {
    return new PurchaseBuilder();
  }

  /**
   * Sets app, event bus, billing and preferences in that order. Each value is set only after
   * Preconditions.checkNotNull has been called on it.
   */
  private PurchaseActivity injectPurchaseActivityMembers(PurchaseActivity instance) {
    App app = appComponent.getApp();
    Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable component method");
    PurchaseActivityInjector.setApp(instance, app);
    EventBus eventBus = appComponent.getEventBus();
    Preconditions.checkNotNull(eventBus, "Cannot return null from a non-@Nullable component method");
    PurchaseActivityInjector.setEventBus(instance, eventBus);
    // Billing is read through getProductCatalog(). If it is null, app and event bus are already
    // set, but billing and preferences are not.
    BillingManager billingManager = appComponent.getProductCatalog();
    Preconditions.checkNotNull(billingManager, "Cannot return null from a non-@Nullable component method");
    PurchaseActivityInjector.setBilling(instance, billingManager);
    AppPreferences appPreferences = appComponent.getDeviceRegistry();
    Preconditions.checkNotNull(appPreferences, "Cannot return null from a non-@Nullable component method");
    PurchaseActivityInjector.setRepository(instance, appPreferences);
    return instance;
  }

  /**
   * The helper's return value is ignored, because the argument itself is filled.
   */
  @Override
  public void injectPurchaseActivity(PurchaseActivity purchaseactivity) {
    injectPurchaseActivityMembers(purchaseactivity);
  }

  /**
   * The builder can be reused, and every build() wraps the same AppComponent in a new component.
   */
  public static final class PurchaseBuilder {
    private AppComponent appComponent;

    private PurchaseBuilder() {
    }

    public PurchaseBuilder appComponent(AppComponent appComponent) {
      // Fails fast on null, before build() is reached.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    // The module is only null-checked, not stored.
    @Deprecated
    public PurchaseBuilder purchaseModule(WidgetsModule widgetsModule) {
      Preconditions.checkNotNull(widgetsModule);
      return this;
    }

    /**
     * If appComponent() was skipped, null reaches checkBuilderRequirement and then the constructor.
     */
    public PurchaseComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new PurchaseComponent2(appComponent);
    }
  }
}
