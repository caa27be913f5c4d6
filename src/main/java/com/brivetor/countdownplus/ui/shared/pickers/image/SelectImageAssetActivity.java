/*
 * Runs the image picker screen: it hosts a mode list fragment, then turns the user's choice into a
 * cropped camera or gallery file, an image pack spec, or a Facebook photo URL returned to the
 * caller as an activity result. The fragments talk to it only through the event bus. The mode
 * fragment posts a title update and a selected-mode event, and the pack fragment posts the chosen
 * spec. Crop settings come from the target dimensions read in handleIntent, so that method must
 * run before any pick. Banner and rewarded ads follow the activity lifecycle, and the toolbar icon
 * switches between close and back with the fragment back stack.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.thirdparty.facebook.models.FacebookAlbumImage;
import com.brivetor.countdownplus.types.CountdownTypes;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.SimpleItemData;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.lib.types.Dimensions;
import com.joanzapata.iconify.IconDrawable;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.yalantis.ucrop.UCrop;

import app.ads.banner.BannerAdController;
import ads.mediation.AdMediator;
import app.billing.PurchaseEvent;
import app.di.AppComponent;
import app.di.components.PickerInjector;
import app.di.modules.screens.reports.export.ExportModule;
import app.prefs.adapters.AppPreferences;
import ui.base.BaseActivity;
import ui.dialog.action.CardAction;
import ui.dialog.action.RunnableAction;
import app.countdown.util.IconUtils;
import app.countdown.util.MenuActions;
import app.media.picker.rx.ImagePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx_activity_result2.RxActivityResult;
import timber.log.Timber;

public class SelectImageAssetActivity extends BaseActivity {

    /**
     * Passes -1 as the modes mask. All its bits are set, so every mode in the list fragment is
     * shown.
     */
    public static Intent createIntent(Activity activity, Dimensions dimensions) {
        return createIntentWithModes(activity, dimensions, -1);
    }

    /**
     * When dimensions are null the extra is left out, and handleIntent falls back to the
     * configured full image size.
     */
    public static Intent createIntentWithModes(Activity activity, Dimensions dimensions, int modes) {
        Intent intent = new Intent(activity, SelectImageAssetActivity.class);
        if (dimensions != null) {
            intent.putExtra(EXTRA_IMAGE_DIMENSIONS, dimensions);
        }
        intent.putExtra(EXTRA_IMAGE_MODES, modes);
        return intent;
    }

    private static final String EXTRA_IMAGE_DIMENSIONS = "image_dimensions";
    private static final String EXTRA_IMAGE_MODES = "modes";

    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;
    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;
    /**
     * Created in onCreate after view binding. Its resume, pause and destroy calls are forwarded
     * from the matching lifecycle methods.
     */
    private BannerAdController adController;
    private IconDrawable closeIcon;
    private IconDrawable backIcon;

    /**
     * Shows rewarded videos for RunnableAction events. It also gets pause, resume and destroy from
     * the lifecycle methods.
     */
    private AdMediator rewardHandler;

    @Inject AppPreferences mediator;
    @Inject EventBus eventBus;
    @Inject ConfigManager configManager;

    /**
     * Target crop size, set on every handleIntent. createCropOptions reads it for both the aspect
     * ratio and the maximum output size.
     */
    private Dimensions imageDimensions;

    @Override
    protected EventBus createEventBus() {
        return eventBus;
    }

    /**
     * Every path that closes the screen (cancel, file result, pack result) goes through here, so
     * all of them get the slide-down exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_down_exit);
    }

    @Override
    protected void inject(AppComponent component) {
        PickerInjector.builder()
                .setApplicationComponent(component)
                .setModule(new ExportModule(this))
                .build()
                .injectSelectImageAssetActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        // Must run before the ad controller is created, because it fills mBannerAdViewGroup.
        ButterKnife.bind(this);
        adController = BannerAdController.create(this, mBannerAdViewGroup);
        rewardHandler = AdMediator.create(this, mediator, eventBus);
        initToolbar();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        adController.destroy();
        rewardHandler.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Shared menu actions get the first chance; only unhandled items reach the home and
        // default branches.
        if (MenuActions.handleMenuItemClick(this, itemId)) return true;
        switch (itemId) {
            case android.R.id.home:
                // With fragments on the back stack, home pops one level. popBackStack is
                // asynchronous, so the icon update is delayed rather than done now. At the root,
                // home cancels with an empty result intent.
                if (getBackStackCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    scheduleNavigationIconUpdate();
                } else {
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        adController.pause();
        rewardHandler.pause(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPurchaseCompletedEvent(PurchaseEvent event) {
        Purchaseable purchaseable = event.purchaseable;
        // Only these two purchases trigger removeAds; every other purchaseable is ignored here.
        if (purchaseable == Purchaseable.FULL_EDITION || purchaseable == Purchaseable.PRO_BUNDLE) {
            removeAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adController.resume();
        rewardHandler.resume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRewardedVideoEvent(RunnableAction event) {
        // Events for which matches(this) is false are left for other screens.
        if (event.matches(this) == false) return;
        rewardHandler.show(event.action);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSelectImageAssetModeEvent(SelectImageAssetModeFragment.SelectedModeEvent event) {
        SimpleItemData itemData = event.spec;
        // Dispatches on iconRes, compared against the mode fragment's bit constants.
        switch (itemData.iconRes) {
            case SelectImageAssetModeFragment.CAMERA:
                pickFromCamera(itemData);
                break;
            case SelectImageAssetModeFragment.GALLERY:
                pickFromGallery(itemData);
                break;
            case SelectImageAssetModeFragment.EXTRA_IMAGES:
                // Per the log message, the pack's sku is expected in subtitle. An empty one is
                // only logged, and the list stays as it is.
                if (TextUtils.isEmpty(itemData.subtitle)) {
                    Timber.i("Image asset spec for extra image does not contain a sku");
                } else {
                    SimpleItemData spec = event.spec;
                    String title = spec.title.toString();
                    // The pack fragment is opened with the sku and title. The back stack then
                    // grows, so the navigation icon is rescheduled to become a back arrow.
                    replaceFragmentWithAnimation(SelectImagePackFragment.newInstance(spec.subtitle, title), SelectImagePackFragment.class.getSimpleName(), false, 2);
                    scheduleNavigationIconUpdate();
                }
                break;
            case SelectImageAssetModeFragment.FACEBOOK:
                pickFromFacebook(itemData);
                break;
            case 0x0100:
                pickFromCamera(itemData);
                break;
            default:
                Timber.w("Unhandled select image mode");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSelectImagePackResult(SelectImagePackFragment.ImageSpecEvent event) {
        // Putting the spec into the intent, setting the result or finishing can throw. If it does,
        // the user sees an error toast and the screen stays open instead of crashing.
        try {
            Intent intent = new Intent();
            intent.putExtra("result_image_spec", event.spec);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            UiException exception = UiException.wrap(this, "Error returning image result", e);
            ToastUtils.makeErrorToast(this, exception, true).show();
            Timber.i("Error serializing image pack spec: %s", event.spec);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUpdateTitleEvent(CardAction event) {
        // The mode fragment posts this in onStart with its activity, so the toolbar title is reset
        // each time that fragment starts.
        if (event.matches(this) == false) return;
        mToolbarTitle.setText(event.title);
    }

    /**
     * Called from onCreate and onNewIntent. Each call re-reads the dimensions, resets the title
     * and replaces the current fragment with a fresh mode list. A missing modes extra becomes -1,
     * which shows all modes.
     */
    private void handleIntent(Intent intent) {
        Dimensions fullImageSize = configManager.getFullImageSize();
        if (intent.hasExtra(EXTRA_IMAGE_DIMENSIONS)) {
            imageDimensions = intent.getParcelableExtra(EXTRA_IMAGE_DIMENSIONS);
        } else {
            imageDimensions = fullImageSize;
        }
        mToolbarTitle.setText(getString(R.string.title_select_image));
        int modes = intent.getIntExtra(EXTRA_IMAGE_MODES, -1);
        replaceFragment(SelectImageAssetModeFragment.newInstance(modes), SelectImageAssetModeFragment.class.getSimpleName(), true);
    }

    /**
     * Locks the crop to the target shape and caps the output at the target size. For example,
     * 1080x1920 gives a 1080:1920 aspect ratio and a result of at most 1080 by 1920. The quality
     * of 80 is on UCrop's 0 to 100 scale.
     */
    private UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(CountdownTypes.IMAGE_FORMAT);
        options.setCompressionQuality(80);
        int width = imageDimensions.getWidth();
        int height = imageDimensions.getHeight();
        options.withAspectRatio(width, height);
        options.withMaxResultSize(width, height);
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.tint));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.tint));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(this, R.color.tint));
        return options;
    }

    /**
     * Picking runs on the io scheduler and the result is handled on the main thread. The success
     * path reaches the activity only through the weak reference and does nothing if the activity
     * is gone or the result code is not OK.
     */
    private void pickFromCamera(SimpleItemData spec) {
        WeakReference<SelectImageAssetActivity> reference = new WeakReference<SelectImageAssetActivity>(this);
        UCrop.Options options = createCropOptions();
        ImagePicker.from(this)
            .cropWith(options)
            .fromCamera()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    SelectImageAssetActivity activity = reference.get();
                    if (result.resultCode() == Activity.RESULT_OK &&
                        activity != null) {
                        activity.returnImageData(result.data());
                    }
                }, error -> {
                    showCameraError(spec, error);
                });
    }

    /**
     * Same flow as the camera path, but limited to image MIME types from the gallery. The file is
     * cropped with the same options before it is returned.
     */
    private void pickFromGallery(SimpleItemData spec) {
        WeakReference<SelectImageAssetActivity> reference = new WeakReference<SelectImageAssetActivity>(this);
        UCrop.Options options = createCropOptions();
        ImagePicker.Builder picker = ImagePicker.from(this).mimeType("image/*");
        picker.cropWith(options).fromGallery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    SelectImageAssetActivity activity = reference.get();
                    if (result.resultCode() == Activity.RESULT_OK && activity != null) {
                        activity.returnImageData(result.data());
                    }
                }, error -> {
                    showGalleryError(spec, error);
                });
    }

    /**
     * Starts the Facebook album picker and waits for its result. Success needs both RESULT_OK and
     * a live activity. A missing image extra sets a cancelled result; otherwise the source URL is
     * returned with a source code. In both cases the target UI that came with the result is
     * finished.
     */
    private void pickFromFacebook(SimpleItemData spec) {
        WeakReference<SelectImageAssetActivity> reference = new WeakReference<SelectImageAssetActivity>(this);
        Intent intent = SelectFacebookImageActivity.createIntent(this);
        RxActivityResult.on(this)
                .startIntent(intent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    SelectImageAssetActivity activity = reference.get();
                    if (result.resultCode() == Activity.RESULT_OK &&
                        activity != null) {
                        Intent data = result.data();
                        FacebookAlbumImage image = data.getParcelableExtra("result_facebook_image");
                        if (image == null) {
                            Timber.i("Facebook album image not bundled with activity result");
                            activity.setResult(Activity.RESULT_CANCELED);
                        } else {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result_url", image.getSourceUrl());
                            returnIntent.putExtra("source", 4);
                            activity.setResult(Activity.RESULT_OK, returnIntent);
                        }
                        result.targetUI().finish();
                    }
                }, error -> {
                    showFacebookError(spec, error);
                });
    }

    private void removeAds() {
        adController.show();
    }

    /**
     * The picked and cropped file is returned under "result_file_data", and the screen finishes.
     */
    private void returnImageData(FileData fileData) {
        Intent intent = new Intent();
        intent.putExtra("result_file_data", fileData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The 500 ms delay gives the fragment transaction time to settle, so getBackStackCount
     * reflects the new state when the icon is chosen.
     */
    private void scheduleNavigationIconUpdate() {
        mToolbarTitle.postDelayed(() -> {
            updateNavigationIcon();
        }, 500);
    }

    private void initToolbar() {
        setupToolbar(R.id.toolbar);
        // Both icons must exist before the scheduled update reads them.
        closeIcon = IconUtils.closeIcon(this);
        backIcon = IconUtils.actionBarBackIcon(this);
        scheduleNavigationIconUpdate();
    }

    /**
     * Declared with throws Exception so it can be called from the RxJava error consumers. Those
     * consumers may throw, and the spec's title becomes the dialog title.
     */
    private void showCameraError(SimpleItemData spec, Throwable error) throws Exception {
        String message = "Error getting image from camera";
        AppDialogFragment.showThrowableDialog(this, spec.title, message, error, null);
    }

    private void showFacebookError(SimpleItemData spec, Throwable error) throws Exception {
        String message = "Error getting image from Facebook";
        AppDialogFragment.showThrowableDialog(this, spec.title, message, error, null);
    }

    private void showGalleryError(SimpleItemData spec, Throwable error) throws Exception {
        String message = "Error getting image from gallery";
        AppDialogFragment.showThrowableDialog(this, spec.title, message, error, null);
    }

    /**
     * Shows a back arrow when fragments are stacked and a close icon at the root. Nothing happens
     * if there is no support action bar.
     */
    private void updateNavigationIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            IconDrawable icon;
            if (getBackStackCount() > 0) {
                icon = backIcon;
            } else {
                icon = closeIcon;
            }
            actionBar.setHomeAsUpIndicator(icon);
        }
    }

}
