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
import f.a.d_2;

// Injects the image picker screens with dependencies taken from the app component.
public final class PickerInjector implements SelectImageComponent {
  /**
   * This class keeps nothing else. Each injection below asks this app component again, so whether
   * screens share an instance is decided there, not here.
   */
  private final AppComponent applicationComponent;

  /**
   * Private, so instances come only from Builder.build(), which first hands the stored component
   * to d_2.a.
   */
  private PickerInjector(AppComponent builder) {
    this.applicationComponent = builder;
  }

  /**
   * setApplicationComponent must be called before build(); the Builder has no default app
   * component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gives the album fragment the event bus and the Facebook service, then hands back the same
   * instance it was given.
   */
  private SelectFacebookAlbumFragment injectFacebookAlbumFragment(SelectFacebookAlbumFragment instance) {
    SelectFacebookAlbumFragmentInjector.injectEventBus(instance, d_2.c(applicationComponent.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookAlbumFragmentInjector.injectFacebookService(instance, d_2.c(applicationComponent.facebookService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Unlike the two Facebook fragments, this activity also receives the image downloader.
   */
  private SelectFacebookImageActivity injectFacebookImageActivity(SelectFacebookImageActivity instance) {
    SelectFacebookImageActivityInjector.injectEventBus(instance, d_2.c(applicationComponent.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookImageActivityInjector.injectFacebookService(instance, d_2.c(applicationComponent.facebookService(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookImageActivityInjector.injectImageDownloader(instance, d_2.c(applicationComponent.imageDownloader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private SelectFacebookImageFragment injectFacebookImageFragment(SelectFacebookImageFragment instance) {
    SelectFacebookImageFragmentInjector.injectEventBus(instance, d_2.c(applicationComponent.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectFacebookImageFragmentInjector.injectFacebookService(instance, d_2.c(applicationComponent.facebookService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The asset activity gets a config manager and an image repository, but no Facebook service.
   */
  private SelectImageAssetActivity injectImageAssetActivity(SelectImageAssetActivity instance) {
    SelectImageAssetActivityInjector.injectEventBus(instance, d_2.c(applicationComponent.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetActivityInjector.injectConfigManager(instance, d_2.c(applicationComponent.configManager(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetActivityInjector.injectImageRepository(instance, d_2.c(applicationComponent.imageRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The mode fragment gets image packs and the purchase manager alongside the event bus.
   */
  private SelectImageAssetModeFragment injectImageAssetModeFragment(SelectImageAssetModeFragment instance) {
    SelectImageAssetModeFragmentInjector.injectEventBus(instance, d_2.c(applicationComponent.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetModeFragmentInjector.injectImagePacks(instance, d_2.c(applicationComponent.imagePacks(), "Cannot return null from a non-@Nullable component method"));
    SelectImageAssetModeFragmentInjector.injectPurchaseManager(instance, d_2.c(applicationComponent.purchaseManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This fragment takes the most dependencies of the picker screens, seven in all. A field added
   * to SelectImagePackFragmentInjector needs a matching line here, or it stays unset.
   */
  private SelectImagePackFragment injectImagePackFragment(SelectImagePackFragment instance) {
    SelectImagePackFragmentInjector.injectApp(instance, d_2.c(applicationComponent.app(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectDataRepository(instance, d_2.c(applicationComponent.dataRepository(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectEventBus(instance, d_2.c(applicationComponent.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectImagePacks(instance, d_2.c(applicationComponent.imagePacks(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectPurchaseManager(instance, d_2.c(applicationComponent.purchaseManager(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectImageRepository(instance, d_2.c(applicationComponent.imageRepository(), "Cannot return null from a non-@Nullable component method"));
    SelectImagePackFragmentInjector.injectAnalyticsTracker(instance, d_2.c(applicationComponent.analyticsTracker(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The interface methods ignore the returned instance, because the screen passed in is filled in
   * place.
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

  public static final class Builder {
    private AppComponent applicationComponent;

    /**
     * A second call replaces the component stored by the first; the last one set is used.
     */
    public Builder setApplicationComponent(AppComponent appComponent) {
      this.applicationComponent = d_2.b(appComponent);
      return this;
    }

    /**
     * Each call returns a new PickerInjector over the component stored at that moment.
     */
    public SelectImageComponent build() {
      d_2.a(applicationComponent, AppComponent.class);
      return new PickerInjector(applicationComponent);
    }

    // The module is only null-checked; nothing from it is kept.
    @Deprecated
    public Builder setModule(ExportModule mExportModule) {
      d_2.b(mExportModule);
      return this;
    }

    private Builder() {}
  }
}
