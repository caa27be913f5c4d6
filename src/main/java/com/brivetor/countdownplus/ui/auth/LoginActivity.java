/*
 * Login and sign-up screen that returns RESULT_OK to its caller once an account session exists, or
 * RESULT_CANCELED when the user backs out of the first page. onCreate binds the views and builds a
 * rotating background with matching feature slides; onStart wires clicks, tab changes, focus
 * changes and page selections to handlers through Rx streams. The email path checks the inputs,
 * then calls AccountManager login or register depending on isLoginMode, which the tab handler
 * keeps current. The Facebook path starts a FacebookService flow, waits for onActivityResult to
 * feed it, fetches the profile and then logs in with the provider token. Both paths finish through
 * onAuthSuccess or show an error dialog.
 */
package com.brivetor.countdownplus.ui.auth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.animation.AnimationFactory;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.countdownplus.ui.shared.adapters.CachedViewPagerAdapter;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.brivetor.lib.utils.HtmlUtils.URLSpanNoUnderline;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout;
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding2.view.RxView;
import com.joanzapata.iconify.IconDrawable;
import com.wang.avi.AVLoadingIndicatorView;

import lib.optional.PreferenceValue;
import app.support.JsonUtils;
import app.account.auth.AccountManager;
import app.di.AppComponent;
import app.di.components.LoginComponent2;
import app.di.modules.screens.overview.OverviewModule;
import app.facebook.FacebookService;
import ui.base.BaseActivity;
import app.countdown.util.FontSpans;
import app.countdown.util.HtmlUtils;
import app.countdown.util.IconUtils;
import app.countdown.util.ValidationUtils;
import core.countdown.lib.rx.ViewBoundStream;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity holding a ViewPager whose page 0 shows the slides and the Facebook and email buttons;
 * higher pages are reached only through setCurrentItem calls in this class.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Alternates between mBg1 and mBg2; its view tree also carries the global layout listener used
     * for keyboard detection.
     */
    @BindView(R.id.bg_flipper)
    ViewFlipper mBgFlipper;

    @BindView(R.id.logo)
    ImageView mLogo;

    /**
     * Shows menuIcon on page 0 and closeIcon on any other page; clicking it steps back one page or
     * closes the screen from page 0.
     */
    @BindView(R.id.liveLoginBtn)
    ImageView mNavBtn;

    @BindView(R.id.bg_img_1)
    ImageView mBg1;

    @BindView(R.id.bg_img_2)
    ImageView mBg2;

    @BindView(R.id.liveHelpBtn)
    ImageView mHelpBtn;

    /**
     * Title and details switchers are kept in step, both showing the same index of featureTitles
     * and featureDetails.
     */
    @BindView(R.id.slideTitleSwitcher)
    TextSwitcher mSlideTitleSwitcher;

    @BindView(R.id.slideDetailsSwitcher)
    TextSwitcher mSlideDetailsSwitcher;

    @BindView(R.id.viewPager)
    ViewPagerEx mViewPager;

    @BindView(R.id.social_login)
    View mLoginFacebookView;

    @BindView(R.id.email_login)
    View mLoginEmailView;

    @BindView(R.id.terms)
    TextView mTerms;

    @BindView(R.id.tabs)
    TabLayout mAuthModeTabs;

    @BindView(R.id.firstNameLayout)
    TextInputLayout mFirstNameLayout;
    @BindView(R.id.lastNameLayout)
    TextInputLayout mLastNameLayout;
    @BindView(R.id.emailLayout)
    TextInputLayout mEmailLayout;
    @BindView(R.id.passwordLayout)
    TextInputLayout mPasswordLayout;

    @BindView(R.id.firstName)
    EditText mFirstName;
    @BindView(R.id.lastName)
    EditText mLastName;
    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.password)
    EditText mPassword;

    @BindView(R.id.performAuth)
    TextView mPerformAuth;

    @BindView(R.id.forgotPassword)
    TextView mForgotPassword;

    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView mLoadingIndicatorView;

    /**
     * Injected in inject(), which runs before these fields are used by any handler.
     */
    @Inject
    AccountManager authService;
    @Inject
    FacebookService loginManager;

    /**
     * Holds the white back icon from IconUtils.backIconWithColor, shown on page 0.
     */
    private IconDrawable menuIcon;
    private IconDrawable closeIcon;

    /**
     * Kept so onDestroy can unregister it; stays null when setupKeyboardListener skips
     * registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = null;

    /**
     * Ten drawables shown in this order and then repeated; the first two are loaded up front and
     * the rest one at a time after each flip.
     */
    private final int[] backgroundImages = {R.drawable.event_type_image_default, R.drawable.event_type_image_birthday,
        R.drawable.event_type_image_milestone, R.drawable.event_type_image_wedding, R.drawable.event_type_image_trip,
        R.drawable.event_type_image_baby, R.drawable.event_type_image_sports, R.drawable.event_type_image_movie,
        R.drawable.event_type_image_graduation, R.drawable.event_type_image_concert};
    /**
     * Parallel to featureDetails: entry i of both lists belongs to the same slide, and both hold
     * four entries after setupFeatureTexts.
     */
    private final List<CharSequence> featureTitles = new ArrayList<>(4);
    private final List<CharSequence> featureDetails = new ArrayList<>(4);

    /**
     * Index into backgroundImages of the image to load into the hidden ImageView after the next
     * flip; wraps to 0 at the array length.
     */
    private int nextBackgroundIndex = 0;
    /**
     * Index of the slide to show when the next flip starts; wraps to 0 at the size of
     * featureTitles.
     */
    private int nextSlideIndex = 0;

    /**
     * Set by the tab handler; read by validateInputs, submitAuthRequest and the validation error
     * dialog title.
     */
    private boolean isLoginMode = true;

    /**
     * Only the Facebook flow is stored here; a live value blocks a second start, and onDestroy
     * disposes it.
     */
    private Disposable authSubscription = null;
    /**
     * Set by startFacebookLogin and handed the next activity result exactly once in
     * onActivityResult.
     */
    private FacebookService.CallbackFlow<LoginResult> pendingFacebookCallback = null;

    /**
     * Opens the screen with a slide-up entrance while the calling activity holds its place.
     */
    public static void launch(Activity activity) {
        App app = App.from(activity);

        // Nothing to do when the user is already logged in
        if(app.getDataManager().isLoggedIn()) {
            return;
        }

        activity.startActivity(createIntent(activity), ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_up_enter, R.anim.hold).toBundle());
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, LoginActivity.class);
    }

    @Override
    protected EventBus createEventBus() {
        return null;
    }

    /**
     * Builds the login component from the app graph with an OverviewModule bound to this activity,
     * which fills authService and loginManager.
     */
    @Override
    protected void inject(AppComponent appComponent) {
        LoginComponent2.builder()
            .appComponent(appComponent)
            .loginModule(new OverviewModule(this))
            .build()
            .injectLoginActivity(this);
    }

    /**
     * Sends later intents through the same handleIntent call used by onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Must run before setupViews, which reads index 0 of both feature lists and would fail on
        // empty lists.
        setupFeatureTexts();
        setupViews();

        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The handlers that take this reference return early once the activity has been collected.
        final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);

        // Each stream is observed on the main thread because every handler changes views; all
        // subscriptions are handed to track together.
        track(
            RxViewPager.pageSelections(mViewPager)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(position ->  onPageSelected(activityRef, position)),

            RxView.clicks(mNavBtn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> onNavClick(activityRef, o)),

            RxView.clicks(mLoginEmailView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onEmailLoginClick),

            RxTabLayout.selectionEvents(mAuthModeTabs)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(tabLayoutSelectionEvent -> {
                LoginActivity activity = activityRef.get();
                if(activity == null) {
                    return;
                }

                // Tab 0 is the log-in tab added first in setupViews; any other position means
                // sign-up and shows the name fields.
                if(tabLayoutSelectionEvent.tab().getPosition() == 0) {
                    activity.mFirstNameLayout.setVisibility(View.GONE);
                    activity.mLastNameLayout.setVisibility(View.GONE);

                    activity.mPerformAuth.setText(R.string.log_in);

                    activity.isLoginMode = true;
                } else {
                    activity.mFirstNameLayout.setVisibility(View.VISIBLE);
                    activity.mLastNameLayout.setVisibility(View.VISIBLE);

                    activity.mPerformAuth.setText(R.string.sign_up);

                    activity.isLoginMode = false;
                }
            }),

            RxView.focusChanges(mPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updatePasswordHint),

            RxView.focusChanges(mFirstName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateFirstNameHint),

            RxView.focusChanges(mLastName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateLastNameHint),

            RxView.clicks(mPerformAuth)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(value -> onPerformAuthClick(activityRef, value)),

            RxView.clicks(mLoginFacebookView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onFacebookLoginClick),

            RxView.clicks(mHelpBtn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> showAccountBenefits(activityRef, o))
        );
    }

    @Override
    protected void onDestroy() {
        // The check on isAlive matters because a ViewTreeObserver that is no longer alive throws
        // when a listener is removed from it.
        if(keyboardLayoutListener != null && mBgFlipper.getViewTreeObserver().isAlive()) {
            mBgFlipper.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }

        keyboardLayoutListener = null;

        // Disposing here stops a Facebook flow that is still running from reaching a destroyed
        // activity.
        if(authSubscription != null && !authSubscription.isDisposed()) {
            authSubscription.dispose();
            authSubscription = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flipping restarts only when onPageSelected sees page 0.
        mBgFlipper.stopFlipping();
    }

    /**
     * Fills both feature lists in the same order, so the title at index i always pairs with the
     * details at index i.
     */
    private void setupFeatureTexts() {
        // Title 1 - Iconified Tagline
        featureTitles.add(getText(R.string.feature_tagline_title_iconified));
        featureTitles.add(getText(R.string.feature_social_title));
        featureTitles.add(getText(R.string.feature_customized_title));
        featureTitles.add(getText(R.string.feature_go_beyond_title));

        // Special character "!"
        // Style the "!" of the tagline with a font span and the orange colour
        String tagline = getString(R.string.tagline);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(tagline);
        // indexOf gives -1 when the tagline has no "!", and then no span is set; for a tagline
        // "Count down!" it gives 10, so both spans cover [10, 11).
        int indexOfExclamationMark = tagline.indexOf("!");

        if(indexOfExclamationMark >= 0) {
            ssBuilder.setSpan(FontSpans.emphasizedFontSpan(this), indexOfExclamationMark, indexOfExclamationMark + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), indexOfExclamationMark, indexOfExclamationMark + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The first slide's details read as the styled tagline, a line break, and then the tagline
        // details text.
        ssBuilder.append("\n").append(getText(R.string.feature_tagline_details));

        // The styled builder is stored as the CharSequence itself, so the switcher keeps the
        // spans.
        featureDetails.add(ssBuilder);
        featureDetails.add(getText(R.string.feature_social_details));
        featureDetails.add(getText(R.string.feature_customized_details));
        featureDetails.add(getText(R.string.feature_go_beyond_details));
    }

    private void setupKeyboardListener() {
        // Both heights are read once and captured by the listener, which then runs on every global
        // layout pass of the flipper's tree.
        final int screenHeight = DisplayUtils.getDisplay(this).getHeight();
        final int softButtonHeight = DisplayUtils.getSoftButtonHeight(this, screenHeight);

        final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);

        // Keyboard detection is only set up when the value is at most 800
        if(softButtonHeight <= 800) {
            keyboardLayoutListener = () -> updateKeyboardVisibility(activityRef, screenHeight, softButtonHeight);
            mBgFlipper.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    private void setupViews() {
        // Resources are fetched here before the icons below are built.
        getResources();

        menuIcon = IconUtils.backIconWithColor(this, android.R.color.white);
        closeIcon = IconUtils.closeIconWithColor(this, android.R.color.white);
        mHelpBtn.setImageDrawable(IconUtils.helpIconWithColor(this, android.R.color.white));

        // Hidden at start; it is shown only while an auth or Facebook request runs.
        mLoadingIndicatorView.smoothToHide();

        // Background animation
        mBg1.setImageResource(backgroundImages[0]);
        // Preloading the second view means the first flip already has an image ready; the index of
        // the next image to load is therefore 2.
        mBg2.setImageResource(backgroundImages[1]);

        nextBackgroundIndex = 2;

        // Title and Details slides
        mSlideTitleSwitcher.setCurrentText(featureTitles.get(0));
        mSlideDetailsSwitcher.setCurrentText(featureDetails.get(0));

        nextSlideIndex = 1;

        // A flip every 7000 ms, with a 1000 ms cross-fade between the two background views.
        mBgFlipper.setFlipInterval(7000);
        mBgFlipper.setInAnimation(AnimationFactory.fadeIn(1000L, 0L));
        mBgFlipper.setOutAnimation(AnimationFactory.fadeOut(1000L, 0L));

        // Text changes are tied to the start of the background fade-in, so the text and the
        // background switch together.
        mBgFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shows the stored slide and then advances; with nextSlideIndex 3 this shows slide
                // 3, moves the index to 4 and wraps it to 0.
                mSlideTitleSwitcher.setText(featureTitles.get(nextSlideIndex));
                mSlideDetailsSwitcher.setText(featureDetails.get(nextSlideIndex++));

                if(nextSlideIndex >= featureTitles.size()) {
                    nextSlideIndex = 0;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // By the end of the fade-in the incoming view is the current one, so the other
                // ImageView is now hidden and is free to load the next image.
                final View currentView = mBgFlipper.getCurrentView();
                final ImageView nextImg = mBg1.equals(currentView) ? mBg2 : mBg1;

                // After the first flip mBg2 shows image 1, so mBg1 gets image 2 and the index
                // becomes 3; after image 9 loads the index reaches 10 and wraps to 0.
                nextImg.setImageResource(backgroundImages[nextBackgroundIndex++]);

                if(nextBackgroundIndex >= backgroundImages.length) {
                    nextBackgroundIndex = 0;
                }
            }
        });

        mSlideTitleSwitcher.setInAnimation(AnimationFactory.fadeIn(1000L, 0L));
        mSlideTitleSwitcher.setOutAnimation(AnimationFactory.fadeOut(1000L, 0L));

        mSlideDetailsSwitcher.setInAnimation(AnimationFactory.fadeIn(1000L, 0L));
        mSlideDetailsSwitcher.setOutAnimation(AnimationFactory.fadeOut(1000L, 0L));

        // ViewPager
        CachedViewPagerAdapter.attach(mViewPager);

        // Pages change here only through setCurrentItem calls from the email button, the nav
        // button and the back press.
        mViewPager.setPagingEnabled(false);

        mTerms.setText(HtmlUtils.fromHtml(getString(R.string.terms)));
        // LinkMovementMethod makes the links in the terms text respond to taps.
        mTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // Login/Signup
        mAuthModeTabs.addTab(mAuthModeTabs.newTab().setText(R.string.log_in));
        mAuthModeTabs.addTab(mAuthModeTabs.newTab().setText(R.string.sign_up));

        // Starts in log-in mode to match the initial value of isLoginMode.
        mFirstNameLayout.setVisibility(View.GONE);
        mLastNameLayout.setVisibility(View.GONE);

        mPerformAuth.setText(R.string.log_in);

        // Wrapped in a SpannableString so removeUnderlines can change its spans before the text is
        // set.
        SpannableString resetPassword = new SpannableString(HtmlUtils.fromHtml(getString(R.string.forgot_password)));

        URLSpanNoUnderline.removeUnderlines(resetPassword);
        mForgotPassword.setText(resetPassword);
        mForgotPassword.setMovementMethod(LinkMovementMethod.getInstance());

        setupKeyboardListener();
    }

    @Override
    public void onBackPressed() {
        // From page 1 this moves to page 0, which fires onPageSelected(0), hiding the keyboard and
        // restarting the flipper.
        int currentItem = mViewPager.getCurrentItem();

        if(currentItem == 0) {
            setResult(RESULT_CANCELED, new Intent());
            super.onBackPressed();
        } else {
            mViewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    /**
     * Error handler for the provider login in completeFacebookLogin; the dialog is always titled
     * as a log in.
     */
    private void onAuthError(Throwable t) throws Exception {
        showAuthError(t, true);
    }

    // Collapses the logo while the visible window is more than 15% shorter than the screen (keyboard open)
    private void updateKeyboardVisibility(WeakReference<LoginActivity> activityRef, int screenHeight, int softButtonHeight) {
        LoginActivity activity = activityRef.get();
        if(activity == null) {
            return;
        }

        int visibleHeight = 0;

        // If the visible frame cannot be read, the failure is logged and the logo keeps its
        // current state.
        try {
            Rect r = new Rect();
            activity.mBgFlipper.getWindowVisibleDisplayFrame(r);
            visibleHeight = r.bottom;
        } catch(Exception e) {
            Logger.error(e, "Error determining keyboard open state");
            return;
        }

        // With a screen height of 2000 the limit is 300: a visible bottom of 1400 gives 600 and
        // hides the logo, while 1950 gives 50 and shows it.
        final double heightDiff = screenHeight - visibleHeight;

        try {
            if(heightDiff > screenHeight * 0.15) {
                activity.hideLogo();
            } else {
                activity.showLogo();
            }
        } catch(Exception e) {
            Logger.error(e, "Error determining keyboard open state");
        }
    }

    /**
     * Page 0 is the only page where the background flips and the nav button shows menuIcon.
     */
    private void onPageSelected(WeakReference<LoginActivity> activityRef, Integer i) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (i.intValue() == 0) {
            activity.mNavBtn.setImageDrawable(activity.menuIcon);
            // Leaving a form page for page 0 closes any open keyboard.
            DisplayUtils.hideKeyboard(activity);

            activity.mBgFlipper.startFlipping();
        } else {
            activity.mNavBtn.setImageDrawable(closeIcon);
            activity.mBgFlipper.stopFlipping();
        }
    }

    private void showAccountBenefits(WeakReference<LoginActivity> activityRef, Object o) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // The text is wrapped in a normal-alignment span over its whole length and shown in a
        // simple info dialog.
        final String signupBenefitsContent = getString(R.string.account_benefits);

        final SpannableString ss = new SpannableString(signupBenefitsContent);
        ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, signupBenefitsContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        AppDialogFragment.showSimpleInfoDialog(activity, getString(R.string.title_account_benefits), ss, null);
    }

    /**
     * Does the same as onBackPressed, but on page 0 it calls finish() directly.
     */
    private void onNavClick(WeakReference<LoginActivity> activityRef, Object c) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        int currentItem = activity.mViewPager.getCurrentItem();

        if (currentItem == 0) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else {
            mViewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    private void onEmailLoginClick(Object c) throws Exception {
        // Moves to page 1 with a smooth scroll, which makes onPageSelected swap the icon and stop
        // the flipper.
        mViewPager.setCurrentItem(1, true);
    }

    private void updatePasswordHint(Boolean focused) throws Exception {
        // The longer hint shows while the field has focus, and the short one shows otherwise.
        mPasswordLayout.setHint(getString(focused ? R.string.password_hint_full : R.string.password_hint));
    }

    private void updateFirstNameHint(Boolean focused) throws Exception {
        mFirstNameLayout.setHint(getString(focused ? R.string.first_name_hint_full : R.string.first_name_hint));
    }

    private void updateLastNameHint(Boolean focused) throws Exception {
        mLastNameLayout.setHint(getString(focused ? R.string.last_name_hint_full : R.string.last_name_hint));
    }

    private void onPerformAuthClick(WeakReference<LoginActivity> activityRef, Object o) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // The request is sent only when the list is empty; otherwise every message goes into one
        // dialog, one per line.
        final List<String> validationErrors = activity.validateInputs();

        if (CollectionUtils.isEmpty(validationErrors)) {
            activity.submitAuthRequest();
        } else {
            // For example, in log-in mode a bad email and a bad password give a dialog titled as
            // log in with two lines.
            AppDialogFragment.showErrorDialog(this, getString(isLoginMode ? R.string.log_in : R.string.sign_up), TextUtils.join("\n", validationErrors), null);
        }
    }

    private void onFacebookLoginClick(Object o) throws Exception {
        startFacebookLogin();
    }

    /**
     * Visibility is set at the start of the scale-up so the growth is visible; the auth button and
     * the forgot-password link return at once.
     */
    private void showLogo() {
        final int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        ViewPropertyAnimator animator = mLogo.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(mShortAnimTime)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mLogo.setVisibility(View.VISIBLE);
                }
            });

        mPerformAuth.setVisibility(View.VISIBLE);
        mForgotPassword.setVisibility(View.VISIBLE);

        animator.start();
    }

    /**
     * Visibility goes to GONE only after the shrink ends so the scale-down stays visible; the auth
     * button and the link are hidden at once.
     */
    private void hideLogo() {
        final int mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        ViewPropertyAnimator animator = mLogo.animate()
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(mShortAnimTime)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLogo.setVisibility(View.GONE);
                }
            });

        mPerformAuth.setVisibility(View.GONE);
        mForgotPassword.setVisibility(View.GONE);

        animator.start();
    }

    private void showAuthError(Throwable error, boolean loginAuth) {
        // Called for the email paths; loginAuth only decides whether the dialog is titled as log
        // in or sign up.
        Logger.warn(error, "Authentication error: %s, Log in auth? %s", error.getLocalizedMessage(), String.valueOf(loginAuth));

        mLoadingIndicatorView.smoothToHide();

        final UiException uiException;
        // An HTTP 401 from a SyncException shows the credentials message; any other code or error
        // type shows the generic failure message.
        if(error instanceof SyncException) {
            uiException = UiException.wrap(this,
                getString(((SyncException)error).getHttpCode() == 401 ? R.string.error_auth_credentials : R.string.error_auth_failed),
                error);
        } else {
            uiException = UiException.wrap(this, getString(R.string.error_auth_failed), error);
        }

        AppDialogFragment.showUiErrorDialog(this, getString(loginAuth ? R.string.log_in : R.string.sign_up), uiException, null);
    }

    /**
     * The flag picks the success toast; either way the caller receives RESULT_OK and the screen
     * closes.
     */
    private void onAuthSuccess(boolean isLoginMode) {
        ToastUtils.makeSuccessToastText(this, getString(isLoginMode ? R.string.log_in_successful : R.string.sign_up_successful), true).show();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * The emitted Boolean is not checked; any value counts as success.
     */
    private void onLoginSuccess(Boolean success) throws Exception {
        onAuthSuccess(true);
    }

    private void onLoginFailure(Throwable t) throws Exception {
        showAuthError(t, true);
    }

    private void onSignupSuccess(Boolean success) throws Exception {
        onAuthSuccess(false);
    }

    private void onSignupFailure(Throwable t) throws Exception {
        showAuthError(t, false);
    }

    // Log in or sign up with the entered credentials
    private void submitAuthRequest() {
        // An existing session skips the request and returns success at once.
        if (authService.isLoggedIn()) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        mLoadingIndicatorView.smoothToShow();
        // The button is disabled as soon as the indicator shows.
        mPerformAuth.setEnabled(false);

        if (isLoginMode) {
            ViewBoundStream<Boolean> authStream = ViewBoundStream.of(authService.login(
                mEmail.getText().toString(), mPassword.getText().toString(), true));
            // Both branches bind the same four views to the stream before subscribing.
            authStream.bindViews(mLoginEmailView, mLoginFacebookView, mNavBtn, mPerformAuth);
            track(
                authStream.stream()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLoginSuccess, this::onLoginFailure)
            );
        } else {
            // Arguments go in the order email, password, first name, last name.
            ViewBoundStream<Boolean> authStream = ViewBoundStream.of(authService.register(
                mEmail.getText().toString(), mPassword.getText().toString(),
                mFirstName.getText().toString(), mLastName.getText().toString()));
            authStream.bindViews(mLoginEmailView, mLoginFacebookView, mNavBtn, mPerformAuth);
            track(
                authStream.stream()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSignupSuccess, this::onSignupFailure)
            );
        }
    }

    /**
     * Returns a list that is never null and holds zero to three messages; its order is email,
     * password, then name.
     */
    private List<String> validateInputs() {
        final List<String> errors = new ArrayList<>(4);

        // Email input
        if (!ValidationUtils.isValidEmail(mEmail.getText().toString())) {
            errors.add(getString(R.string.error_invalid_email));
        }

        // Password input
        if (!ValidationUtils.isValidPassword(mPassword.getText().toString())) {
            errors.add(getString(R.string.error_invalid_password));
        }

        // Name inputs, only when signing up
        if (!isLoginMode && !(ValidationUtils.isValidName(mFirstName.getText().toString()) && ValidationUtils.isValidName(mLastName.getText().toString()))) {
            errors.add(getString(R.string.error_invalid_name));
        }

        return errors;
    }

    private void startFacebookLogin() {
        // Checks only the Facebook subscription; a flow that is still running causes the click to
        // be ignored.
        if (authSubscription != null && !authSubscription.isDisposed()) {
            // A Facebook login is already running
            return;
        }

        mLoadingIndicatorView.smoothToShow();

        // The callback is created before any result arrives; onActivityResult feeds it later.
        pendingFacebookCallback = loginManager.loginFlow(this);

        final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);

        // Each LoginResult is wrapped in a PreferenceValue; a cancelled login has no value and
        // gives an empty stream, so no profile request and no handler call follow.
        ViewBoundStream<GraphResponse> facebookStream = ViewBoundStream.of(
            pendingFacebookCallback.results
                .flatMap(loginResultPreferenceValue -> requestFacebookAccess(activityRef, PreferenceValue.from(loginResultPreferenceValue))));
        // Unlike the email path, the auth button is not among the bound views.
        facebookStream.bindViews(mLoginEmailView, mLoginFacebookView, mNavBtn);
        authSubscription = facebookStream.stream()
            .subscribe(facebookUser -> onFacebookGraphResponse(activityRef, facebookUser), t -> onFacebookError(activityRef, t));
    }

    /**
     * Gives the profile request only when the activity is still alive and the login produced a
     * result; otherwise it completes empty.
     */
    private ObservableSource<GraphResponse> requestFacebookAccess(WeakReference<LoginActivity> activityRef, PreferenceValue<LoginResult> loginResultPreferenceValue) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return Observable.empty();
        }

        if (loginResultPreferenceValue.hasValue()) {
            Logger.debug("Facebook auth success");

            return loginManager.fetchProfile();
        } else {
            Logger.debug("Facebook auth cancelled");

            return Observable.empty();
        }
    }

    private void onFacebookGraphResponse(WeakReference<LoginActivity> activityRef, GraphResponse response) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        final FacebookRequestError portalError = response.getError();

        // With no Graph error, the profile JSON becomes a map and goes with the current access
        // token to the provider login.
        if (portalError == null) {
            JSONObject content = response.getJSONObject();
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            completeFacebookLogin("facebook", accessToken.getToken(), JsonUtils.toMap(content));
        } else {
            // A Graph error hides the indicator and shows the converted FacebookRequestError in a
            // dialog.
            activity.mLoadingIndicatorView.smoothToHide();
            AppDialogFragment.showUiErrorDialog(this, getString(R.string.facebook_error), FacebookService.toUiException(this, portalError), null);
        }
    }

    private void onFacebookError(WeakReference<LoginActivity> activityRef, Throwable t) throws Exception {
        LoginActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // API error occurred, or login failed

        activity.mLoadingIndicatorView.smoothToHide();
        AppDialogFragment.showThrowableDialog(this, getString(R.string.facebook_error), getString(R.string.error_auth_failed), t, null);
    }

    /**
     * Facebook logins report the log-in success message.
     */
    private void onFacebookLoginSuccess(Boolean saved) throws Exception {
        onAuthSuccess(true);
    }

    private void completeFacebookLogin(String provider, String token, Map<String, Object> extraParams) {
        // With an existing session the Facebook credentials are added to the account instead of
        // logging in again, and the screen closes with RESULT_OK.
        if(authService.isLoggedIn()) {
            authService.updateProviderCredentials(provider, token, extraParams);

            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        mLoadingIndicatorView.smoothToShow();

        // The provider login reports success through onFacebookLoginSuccess and failure through
        // onAuthError.
        track(
            authService.loginWithProvider(provider, token, extraParams, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onFacebookLoginSuccess,
                    this::onAuthError
                )
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hand the result to the pending Facebook login
        if(pendingFacebookCallback != null) {
            // The callback is cleared after one use so later results are not forwarded; the next
            // startFacebookLogin creates a new one.
            pendingFacebookCallback.onActivityResult(requestCode, resultCode, data);
            pendingFacebookCallback = null;
        }
    }
}
