/*
 * Builds an object that fills in dependencies on the image picker screens, which are two
 * activities and four fragments, from one AppComponent. It is created by calling builder(), then
 * setApplicationComponent, then build. After that, each public inject method passes its screen to
 * a private helper that reads values from the stored AppComponent. The helper null-checks each
 * value and sets it through that screen's static injector class. The AppComponent is asked again
 * on every call, so one picker screen injected twice gets whatever the AppComponent returns each
 * time. If one getter returns null, injection stops at that point with a NullPointerException.
 */
package app.di.components;

import app.di.AppComponent;
import app.di.modules.screens.reports.export.ExportModule;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookAlbumFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookAlbumFragmentInjector;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageActivityInjector;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectFacebookImageFragmentInjector;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivityInjector;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetModeFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetModeFragmentInjector;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImagePackFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImagePackFragmentInjector;
import dagger.internal.Preconditions;

// Injects the image picker screens with dependencies taken from the app component.
public final class PickerInjector implements SelectImageComponent {
  /**
   * Shared by all six helpers and never reassigned after construction.
   */
  private final AppComponent applicationComponent;

  /**
   * Private, so instances come only from Builder.build(), which first hands the stored component
   * to Preconditions.checkBuilderRequirement.
   */
  private PickerInjector(AppComponent builder) {
    this.applicationComponent = builder;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The album fragment receives the event bus and, through injectTracker, the
   * getPurchaseDetailsConverter() result.
   */
  private SelectFacebookAlbumFragment injectFacebookAlbumFragment(SelectFacebookAlbumFragment instance) {
    SelectFacebookAlbumFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookAlbumFragmentInjector.injectTracker(instance, Preconditions.checkNotNull(applicationComponent.getPurchaseDetailsConverter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The image activity gets the same two values as the album fragment, plus the getWidgetUpdater()
   * result through injectProfile.
   */
  private SelectFacebookImageActivity injectFacebookImageActivity(SelectFacebookImageActivity instance) {
    SelectFacebookImageActivityInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookImageActivityInjector.injectTracker(instance, Preconditions.checkNotNull(applicationComponent.getPurchaseDetailsConverter(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookImageActivityInjector.injectProfile(instance, Preconditions.checkNotNull(applicationComponent.getWidgetUpdater(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same two values, in the same order, as the album fragment.
   */
  private SelectFacebookImageFragment injectFacebookImageFragment(SelectFacebookImageFragment instance) {
    SelectFacebookImageFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookImageFragmentInjector.injectTracker(instance, Preconditions.checkNotNull(applicationComponent.getPurchaseDetailsConverter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the event bus, the config manager through injectConfig, and the getDeviceRegistry()
   * result through injectAssetRepository.
   */
  private SelectImageAssetActivity injectImageAssetActivity(SelectImageAssetActivity instance) {
    SelectImageAssetActivityInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetActivityInjector.injectConfig(instance, Preconditions.checkNotNull(applicationComponent.getConfigManager(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetActivityInjector.injectAssetRepository(instance, Preconditions.checkNotNull(applicationComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the event bus, the image packs, and the getProductCatalog() result through
   * injectSettings.
   */
  private SelectImageAssetModeFragment injectImageAssetModeFragment(SelectImageAssetModeFragment instance) {
    SelectImageAssetModeFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetModeFragmentInjector.injectImagePacks(instance, Preconditions.checkNotNull(applicationComponent.getImagePacks(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetModeFragmentInjector.injectSettings(instance, Preconditions.checkNotNull(applicationComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The pack fragment takes the most values, seven, set in the order written; a null from any
   * getter throws before the remaining setters run.
   */
  private SelectImagePackFragment injectImagePackFragment(SelectImagePackFragment instance) {
    SelectImagePackFragmentInjector.injectApp(instance, Preconditions.checkNotNull(applicationComponent.getApp(), "Cannot return null from a non-@Nullable component method"));
    // injectImageLoader is given the getDataRepository() result.
    SelectImagePackFragmentInjector.injectImageLoader(instance, Preconditions.checkNotNull(applicationComponent.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectEventBus(instance, Preconditions.checkNotNull(applicationComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectImagePacks(instance, Preconditions.checkNotNull(applicationComponent.getImagePacks(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectSettings(instance, Preconditions.checkNotNull(applicationComponent.getProductCatalog(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectAssetRepository(instance, Preconditions.checkNotNull(applicationComponent.getDeviceRegistry(), "Cannot return null from a non-@Nullable component method"));
    // This injectTracker receives getLocalStore(), while the tracker setters on the album and
    // image injectors receive getPurchaseDetailsConverter(), so the same setter name does not
    // imply the same source across injector classes.
    SelectImagePackFragmentInjector.injectTracker(instance, Preconditions.checkNotNull(applicationComponent.getLocalStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each public method forwards to the helper for its type and drops the returned instance.
   */
  @Override
  public void injectSelectFacebookImageFragment(SelectFacebookImageFragment selectFacebookImageFragment) {
    injectFacebookImageFragment(selectFacebookImageFragment);
  }

  @Override
  public void injectSelectFacebookImageActivity(SelectFacebookImageActivity mSelectFacebookImageActivity) {
    injectFacebookImageActivity(mSelectFacebookImageActivity);
  }

  @Override
  public void injectSelectImagePackFragment(SelectImagePackFragment mSelectImagePackFragment) {
    injectImagePackFragment(mSelectImagePackFragment);
  }

  @Override
  public void injectSelectImageAssetModeFragment(SelectImageAssetModeFragment mSelectImageAssetModeFragment) {
    injectImageAssetModeFragment(mSelectImageAssetModeFragment);
  }

  @Override
  public void injectSelectImageAssetActivity(SelectImageAssetActivity mSelectImageAssetModeFragment) {
    injectImageAssetActivity(mSelectImageAssetModeFragment);
  }

  @Override
  public void injectSelectFacebookAlbumFragment(SelectFacebookAlbumFragment selectFacebookAlbumFragment) {
    injectFacebookAlbumFragment(selectFacebookAlbumFragment);
  }

  /**
   * Holds the AppComponent until build; repeated build calls each return a new PickerInjector over
   * the same AppComponent.
   */
  public static final class Builder {
    private AppComponent applicationComponent;

    public Builder setApplicationComponent(AppComponent appComponent) {
      // NullPointerException on null, so a stored value is always non-null once set.
      this.applicationComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SelectImageComponent build() {
      // IllegalStateException if no AppComponent was supplied.
      Preconditions.checkBuilderRequirement(applicationComponent, AppComponent.class);
      return new PickerInjector(applicationComponent);
    }

    // The module is only null-checked; nothing from it is kept.
    @Deprecated
    public Builder setModule(ExportModule mExportModule) {
      Preconditions.checkNotNull(mExportModule);
      return this;
    }

    /**
     * Private so instances come only from PickerInjector.builder().
     */
    private Builder() {}
  }
}
