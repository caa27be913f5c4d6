/*
 * Hosts one EventDetailsFragment, chosen by the entity type and id carried in the launching
 * intent, and reacts to the event-bus messages that fragment posts. The static start methods pack
 * the entity's simple class name, its id and a dismiss flag into intent extras. onCreate sizes the
 * window when it floats and shows the fragment, and onNewIntent swaps in a fresh fragment for the
 * new entity. A ModelAction closes the screen when the dismiss flag was set, and a
 * ModelPromptAction captures a screenshot, saves it and opens a share dialog.
 */
package com.brivetor.countdownplus.ui.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Occasion;
import com.brivetor.countdownplus.data.db.models.Tagged;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.ShareDialogFragment;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.DisplayUtils;

import app.di.AppComponent;
import app.di.components.EventDetailsComponent2;
import app.di.modules.screens.editor.EditorModule;
import ui.base.BaseActivity;
import ui.dialog.action.ModelAction;
import ui.dialog.action.ModelPromptAction;
import app.countdown.util.BitmapUtils;

import java.io.File;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventDetailsActivity extends BaseActivity {
    @Inject
    App app;
    @Inject
    ConfigManager configManager;
    @Inject
    EventBus eventBus;

    /**
     * Reads the two extras that createIntent writes; a missing id becomes -1, the same default the
     * fragment uses for its own argument.
     */
    private void showDetailsFragment(Intent intent) {
        EventDetailsFragment fragment = EventDetailsFragment.newInstance(
                intent.getStringExtra("entity_type"),
                intent.getLongExtra("entity_id", -1));
        replaceFragment(fragment, EventDetailsFragment.class.getSimpleName(), true);
    }

    public static void start(Activity activity, Occasion entity, int flags) {
        startWithOptions(activity, entity, false, flags);
    }

    /**
     * With dismissOnAdd set to true, the screen finishes as soon as a ModelAction arrives, which
     * the fragment posts after the user joins the entity.
     */
    public static void startWithOptions(Activity activity, Occasion entity, boolean dismissOnAdd, int flags) {
        activity.startActivity(createIntent(activity, entity, dismissOnAdd), makeTransitionBundle(activity, flags));
    }

    private static Intent createIntent(Context context, Tagged entity, boolean dismissOnAdd) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        // The fragment compares this simple class name against Countdown, Event, Birthday and
        // Holiday, and for any other name it logs a warning and finishes this activity.
        intent.putExtra("entity_type", entity.getClass().getSimpleName());
        intent.putExtra("entity_id", entity.getId());
        intent.putExtra("dismiss_on_add", dismissOnAdd);
        return intent;
    }

    /*
     * Implementation
     */

    @Override
    protected EventBus createEventBus() {
        return this.eventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_default_simple);

        Window window = getWindow();
        if (window.isFloating()) {
            Dimensions screenSize = DisplayUtils.getScreenSize(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            // The height is capped at 800dp and also leaves 100dp of the screen free; for example,
            // if dpToPx gives 2400 and 300 pixels on a 1920-pixel-high screen, the height is
            // min(2400, 1620) = 1620.
            params.height = Math.min(DisplayUtils.dpToPx(this, 800.0F), screenSize.getHeight() - DisplayUtils.dpToPx(this, 100.0F));
            window.setAttributes(params);
            // In floating mode, a tap outside the window finishes the activity.
            setFinishOnTouchOutside(true);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        ButterKnife.bind(this);
        showDetailsFragment(getIntent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onJoinedEvent(final ModelAction event) {
        // getIntent still returns the launching intent after onNewIntent, because setIntent is
        // never called, so the flag from the first launch decides.
        if (getIntent().getBooleanExtra("dismiss_on_add", false)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDetailsFragment(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRequestShareEvent(final ModelPromptAction event) {
        // Captures at the configured full image size; success goes to shareScreenshot and failure
        // to showCaptureError, and the subscription is handed to track.
        track(captureScreenshotSingle(configManager.getFullImageSize())
                        .subscribe(
                                bitmap -> shareScreenshot(event, bitmap),
                                this::showCaptureError
                        )
        );
    }

    /**
     * Declared to throw Exception so it fits as an Rx consumer; every share reuses the same file
     * name in the external cache.
     */
    private void shareScreenshot(ModelPromptAction event, Bitmap bitmap) throws Exception {
        File screenshotFile = AppFiles.getExternalCacheFile(this, "share_countdown.png");
        BitmapUtils.saveBitmap(bitmap, screenshotFile, Bitmap.CompressFormat.PNG, 100);
        ToastUtils.makeSuccessToastRes(this, R.string.snapshot_ready, false).show();
        app.playShutterSound();
        ShareDialogFragment.showShareDialogWithEntity(this, screenshotFile, true, event.model);
    }

    private void showCaptureError(Throwable t) throws Exception {
        AppDialogFragment.showThrowableDialog(
                this,
                getString(R.string.error_title_generic),
                getString(R.string.error_capturing_screenshot),
                t,
                null
        );
    }

    @Override
    protected void inject(AppComponent appComponent) {
        EventDetailsComponent2.EventDetailsBuilder builder = EventDetailsComponent2.builder();
        builder.appComponent(appComponent);
        builder.eventDetailsModule(new EditorModule(this));
        // Builds the component from the app component plus an EditorModule bound to this activity,
        // then fills the @Inject fields above.
        builder.build().injectEventDetailsActivity(this);
    }
}
