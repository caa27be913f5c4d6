/*
 * Shows a dialog with a preview of a shared image, an optional caption and a set of share buttons,
 * and forwards each button press to the ShareListener given at construction. onCreate removes the
 * title, builds and binds the layout in setUpViews, makes the window background transparent, then
 * subscribes to click streams for all seven buttons. The image, the caption and the three
 * app-specific buttons are hidden when there is nothing to show: a missing or undecodable file, an
 * empty caption, or an app that is not installed. All click subscriptions are held in one
 * CompositeDisposable owned by the dialog.
 */
package com.brivetor.countdownplus.ui.shared.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

import app.countdown.util.BitmapUtils;
import lib.rx.NoOpConsumer;
import util.share.ShareIntents;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.File;

public class ShareDialog extends Dialog {
    /**
     * May be null; setUpViews hides the image view when it is null, does not exist, or cannot be
     * decoded.
     */
    private final File imageFile;
    private final CharSequence caption;
    /**
     * Receives one callback per button on the main thread; it must not be null, because the click
     * handlers call it without a check.
     */
    private final ShareListener listener;
    /**
     * Filled by ButterKnife.bind in setUpViews, so these view fields are null until onCreate has
     * run.
     */
    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.image_caption)
    TextView mImageCaptionText;
    @BindView(R.id.share_via_facebook)
    TextView mFacebookBtn;
    @BindView(R.id.share_via_instagram)
    TextView mInstagramBtn;
    @BindView(R.id.share_via_twitter)
    TextView mTwitterBtn;
    @BindView(R.id.share_via_sms)
    TextView mSmsBtn;
    @BindView(R.id.share_via_email)
    TextView mEmailBtn;
    @BindView(R.id.share_to_gallery)
    TextView mPhotosBtn;
    @BindView(R.id.share_more)
    TextView mMoreBtn;
    /**
     * Collects the seven click subscriptions made in onCreate.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ShareDialog(final Context context, final File mediaFile, final CharSequence caption, final ShareListener listener) {
        super(context, R.style.AppAlertDialogTheme);
        this.imageFile = mediaFile;
        this.caption = caption;
        this.listener = listener;

    }

    /**
     * Must run after the no-title feature is requested, since it calls setContentView; the
     * share_dialog_image_height dimension is passed as both the width and height bound when
     * decoding the image.
     */
    private void setUpViews() {
        this.setContentView(R.layout.dialog_share);
        ButterKnife.bind(this);
        final Context context = this.getContext();
        if (this.imageFile != null && this.imageFile.exists()) {
            final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.share_dialog_image_height);
            final Bitmap bitmap = BitmapUtils.decodeFile(this.imageFile.getAbsolutePath(), imageSize, imageSize, null);
            // A null or recycled bitmap counts as a failed decode and hides the view, the same as
            // a missing file.
            if (bitmap != null && !bitmap.isRecycled()) {
                this.mImageView.setImageBitmap(bitmap);
            } else {
                this.mImageView.setVisibility(View.GONE);
            }
        } else {
            this.mImageView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(this.caption)) {
            this.mImageCaptionText.setVisibility(View.GONE);
        } else {
            this.mImageCaptionText.setText(this.caption);
        }
        // The three app buttons pass true for hideIfMissing, so each disappears when its package
        // is not installed; the remaining four are always shown with a tinted Ionicons glyph.
        this.setAppShareButton(context, this.mFacebookBtn, "com.facebook.katana", IoniconsIcons.ion_social_facebook, R.color.social_facebook, true);
        this.setAppShareButton(context, this.mInstagramBtn, "com.instagram.android", IoniconsIcons.ion_social_instagram_outline, R.color.social_instagram, true);
        this.setAppShareButton(context, this.mTwitterBtn, "com.twitter.android", IoniconsIcons.ion_social_twitter_outline, R.color.social_twitter, true);
        this.setIconButton(context, this.mSmsBtn, IoniconsIcons.ion_android_textsms, R.color.tint);
        this.setIconButton(context, this.mEmailBtn, IoniconsIcons.ion_ios_email, R.color.tint);
        this.setIconButton(context, this.mPhotosBtn, IoniconsIcons.ion_images, R.color.tint);
        this.setIconButton(context, this.mMoreBtn, IoniconsIcons.ion_more, R.color.tint);
    }

    private void onFacebookClick(final Object event) throws Exception {
        this.listener.shareViaFacebook();
    }

    private void onPhotosClick(final Object event) throws Exception {
        this.listener.shareToGallery();
    }

    private void onMoreClick(final Object event) throws Exception {
        this.listener.shareMore();
    }

    private void onInstagramClick(final Object event) throws Exception {
        this.listener.shareViaInstagram();
    }

    private void onTwitterClick(final Object event) throws Exception {
        this.listener.shareViaTwitter();
    }

    private void onSmsClick(final Object event) throws Exception {
        this.listener.shareViaSms();
    }

    private void onEmailClick(final Object event) throws Exception {
        this.listener.shareViaEmail();
    }

    /**
     * Wraps a click handler so an exception from the listener is logged with Timber and swallowed
     * instead of reaching the click stream, where it would end the subscription and stop later
     * clicks from being delivered.
     */
    private Consumer<Object> guard(final Consumer<Object> handler) {
        return event -> {
            try {
                handler.accept(event);
            } catch (final Exception e) {
                Timber.e(e, "Share action failed");
            }
        };
    }

    /**
     * Places the icon above the label as the top compound drawable, sized to the platform app icon
     * dimension and tinted with the given colour resource.
     */
    private void setIconButton(final Context context, final TextView btn, final Icon icon, final int colorResId) {
        btn.setCompoundDrawablesWithIntrinsicBounds(
            null,
            new IconDrawable(context, icon).sizeRes(android.R.dimen.app_icon_size).colorRes(colorResId),
            null,
            null);
    }

    /**
     * A null result from ShareIntents.findApp means the package is absent, and with hideIfMissing
     * set the button is hidden; otherwise the top drawable is whatever app.getIcon returns for the
     * tinted Ionicons drawable passed in.
     */
    private void setAppShareButton(final Context context, final TextView btn, final String packageName, final Icon icon, final int colorResId,
                                   final boolean hideIfMissing) {
        final ShareIntents.InstalledApp app = ShareIntents.findApp(context, packageName);
        if (app == null) {
            if (hideIfMissing) {
                btn.setVisibility(View.GONE);
            }
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                app.getIcon(new IconDrawable(context, icon).sizeRes(android.R.dimen.app_icon_size).colorRes(colorResId)),
                null,
                null);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = this.getWindow();
        // requestFeature has to come before setContentView inside setUpViews; Android rejects
        // feature requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        this.setUpViews();
        // Replaces the theme's window background with a transparent one so only the layout's own
        // views are drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // Clearing first disposes subscriptions from any earlier onCreate, so a button never ends
        // up with two handlers.
        this.disposables.clear();
        // Every stream uses the same chain: retry resubscribes to the clicks if an error still
        // arrives, observeOn keeps handlers on the main thread, guard catches listener exceptions,
        // and the error consumer ignores whatever reaches it.
        this.disposables.addAll(RxView.clicks(this.mFacebookBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onFacebookClick), error -> NoOpConsumer.ignore()),
            RxView.clicks(this.mInstagramBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onInstagramClick), error -> NoOpConsumer.ignore()),
            RxView.clicks(this.mTwitterBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onTwitterClick), error -> NoOpConsumer.ignore()),
            RxView.clicks(this.mSmsBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onSmsClick), error -> NoOpConsumer.ignore()),
            RxView.clicks(this.mEmailBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onEmailClick), error -> NoOpConsumer.ignore()),
            RxView.clicks(this.mPhotosBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onPhotosClick), error -> NoOpConsumer.ignore()),
            RxView.clicks(this.mMoreBtn)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.guard(this::onMoreClick), error -> NoOpConsumer.ignore()));
    }

    /**
     * One method per share button; ShareDialog calls exactly one of them per click and performs no
     * sharing itself.
     */
    public interface ShareListener {
        void shareViaSms();

        void shareToGallery();

        void shareViaFacebook();

        void shareViaTwitter();

        void shareMore();

        void shareViaInstagram();

        void shareViaEmail();
    }
}
