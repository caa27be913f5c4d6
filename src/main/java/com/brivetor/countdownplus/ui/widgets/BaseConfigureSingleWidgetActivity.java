/*
 * Runs the configuration screen for a single-countdown home-screen widget. The launcher starts it
 * with a widget id. The user pages through preview images of the widget type's styles and picks a
 * countdown in a bottom sheet. Saving registers the widget id with that countdown, type and style,
 * then broadcasts an update to the widget's provider. The chosen style, the selected countdown and
 * the creditsApplied flag are shared state that both the menu and the save path read. Pro styles
 * gate the save action: unless a purchase exists or a credit has been applied, the menu shows a
 * credits button that consumes a credit or offers a rewarded video or the full-edition purchase.
 */
package com.brivetor.countdownplus.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.widget.IconTextView;

import androidx.core.view.MenuItemCompat;
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

import app.ads.banner.BannerAdController;
import ads.mediation.AdMediator;
import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.prefs.adapters.AppPreferences;
import app.di.AppComponent;
import app.di.components.WidgetInjector2;
import app.di.modules.screens.tutorial.TutorialModule;
import ui.base.BaseActivity;
import app.countdown.util.IconUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the selection listener so the countdown sheet hands its pick straight back to this
 * activity; subclasses only choose the widget type.
 */
public abstract class BaseConfigureSingleWidgetActivity extends BaseActivity
        implements CountdownSelectionFragment.OnCountdownSelectedListener {

    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;

    @BindView(R.id.view_pager)
    ViewPagerEx mViewPager;

    @BindView(R.id.btn_prev)
    View mPrevBtn;

    @BindView(R.id.btn_next)
    View mNextBtn;

    @BindView(R.id.countdown_select)
    TextView mCountdownTextView;

    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;

    @Inject DataStore countdownStore;
    /**
     * Preferences store that holds the credit tokens and is also handed to AdMediator.
     */
    @Inject AppPreferences widgetRepository;
    @Inject AnalyticsTracker analytics;
    @Inject BillingManager billing;
    @Inject EventBus eventBus;

    /**
     * Launcher-supplied id of the widget being configured; it is put into the result intent and
     * used as the registration key on save.
     */
    private int widgetId;

    /**
     * Style of the currently shown page. It starts as the type's default and is replaced on each
     * page selection. Both the menu gate and save read it.
     */
    private AndroidWidgetStyle widgetStyle;
    private AndroidWidgetType widgetType;
    private StyleAdapter styleAdapter;
    /**
     * Null until the user picks a countdown; save refuses to proceed while it is null.
     */
    private Countdown selectedCountdown;

    private BannerAdController adController;
    private AdMediator widgetDelegate;

    /**
     * Once true, paging to another pro style keeps save visible, because onPrepareOptionsMenu
     * checks this first; only the credits handlers reassign it.
     */
    private boolean creditsApplied = false;

    /**
     * Stays RESULT_CANCELED unless a save completes, so backing out, the up button or an early
     * finish all report cancellation to the widget host.
     */
    private int resultCode = RESULT_CANCELED;

    /**
     * Attaches the widget id to whatever result is set, because the widget host expects the id
     * back with both OK and canceled results; this also covers the early finishes in onCreate.
     */
    @Override public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(resultCode, resultIntent);
        super.finish();
    }

    /**
     * Called by the bottom sheet: stores the pick, refreshes the label, then closes the sheet.
     */
    @Override
    public void onCountdownSelected(CountdownSelectionFragment fragment, Countdown countdown) {
        this.selectedCountdown = countdown;
        updateCountdownLabel();
        fragment.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getIntent().getExtras();

        // Without extras there is no widget id to configure, so the screen closes with a canceled
        // result.
        if (arguments == null) {
            Timber.wtf("No valid app widget id found");
            finish();
            return;
        }

        // Falls back to INVALID_APPWIDGET_ID when the extra is absent, and the next check turns
        // that into an early finish.
        widgetId = arguments.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Timber.wtf("No valid app widget id found");
            finish();
            return;
        }

        // The subclass's type decides the default style and, in setupToolbar, which styles the
        // pager offers.
        widgetType = getWidgetType();
        widgetStyle = widgetType.getDefaultStyle();

        setContentView(R.layout.activity_configure_single_widget);
        // Binding must follow setContentView so the annotated views exist; the banner controller
        // and setupToolbar below both use bound views.
        ButterKnife.bind(this);

        adController = BannerAdController.create(this, mBannerAdViewGroup);
        widgetDelegate = AdMediator.create(this, widgetRepository, eventBus);

        setupToolbar();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.configure_widget_menu, menu);

        // The save and credits items use custom action views, so their clicks are wired on those
        // views rather than handled in onOptionsItemSelected.
        MenuItem saveItem = menu.findItem(R.id.save);
        View saveView = MenuItemCompat.getActionView(saveItem);
        saveView.setOnClickListener(this::onSaveClicked);

        MenuItem creditsMenuItem = menu.findItem(R.id.credits);
        final View creditsActionView = MenuItemCompat.getActionView(creditsMenuItem);

        // The credits handler resolves the activity through this reference and does nothing once
        // it has been cleared.
        WeakReference<BaseConfigureSingleWidgetActivity> weakRef =
                new WeakReference<>(this);
        creditsActionView.setOnClickListener(v -> onCreditsClicked(weakRef, v));

        return true;
    }

    @Override protected void onDestroy() {
        // Both controllers are still null when onCreate finished early, hence the checks.
        if (adController != null) {
            adController.destroy();
        }
        if (widgetDelegate != null) {
            widgetDelegate.destroy(this);
        }
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        adController.pause();
        widgetDelegate.pause(this);
        super.onPause();
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Before a style is known, the inflated menu is left unchanged.
        if (widgetStyle == null) {
            return super.onPrepareOptionsMenu(menu);
        }

        final MenuItem saveMenuItem = menu.findItem(R.id.save);
        final MenuItem creditsMenuItem = menu.findItem(R.id.credits);

        // Saving is allowed when a credit was applied, any purchase exists, or the current style
        // is free. For example, a pro style with no purchase and no credit hides save and shows
        // the credits item instead.
        boolean hasCredit = creditsApplied || billing.hasAnyPurchase()
                || !widgetStyle.isPro();

        if (!hasCredit) {
            saveMenuItem.setVisible(false);
            IconTextView ti = (IconTextView) MenuItemCompat.getActionView(creditsMenuItem);
            // The braces are an Iconify icon token rendered by the IconTextView, followed by a
            // space and the remaining credit token count.
            String creditTxt = "{ion-ios-videocam baseline}" + " " + widgetRepository.getCreditTokens();
            ti.setText(creditTxt);
            creditsMenuItem.setVisible(true);
        } else {
            creditsMenuItem.setVisible(false);
            saveMenuItem.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override protected void onResume() {
        super.onResume();
        adController.resume();
        widgetDelegate.resume(this);
    }

    @Override protected void onStart() {
        super.onStart();

        // Click streams and the page-selection stream are registered through the base class's
        // track, each delivered on the main thread to the handlers below.
        track(RxView.clicks(mCountdownTextView).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onCountdownPickerClicked),
                RxView.clicks(mPrevBtn).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPrevPageClicked),
                RxView.clicks(mNextBtn).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onNextPageClicked),
                RxViewPager.pageSelections(mViewPager).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPageSelected));
    }

    @Override protected void inject(AppComponent appComponent) {
        WidgetInjector2.builder().setApplicationComponent(appComponent)
                .setModule(new TutorialModule(this))
                .build().injectBaseConfigureSingleWidgetActivity(this);
    }

    /**
     * Implemented by each concrete configuration screen to pick the widget type.
     */
    protected abstract AndroidWidgetType getWidgetType();

    private void setupToolbar() {
        setupToolbar(R.id.toolbar);
        mToolbarTitle.setText(R.string.title_configure_widget);

        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setHomeAsUpIndicator(IconUtils.closeIcon(this));
        }

        // The adapter is set here in onCreate, before onStart subscribes the page handler that
        // reads counts and styles from it.
        styleAdapter = StyleAdapter.attachTo(mViewPager, widgetType);
        updateCountdownLabel();
    }

    private void onCountdownPickerClicked(Object o) throws Exception {
        showCountdownSelection();
    }

    private void onPrevPageClicked(Object o) throws Exception {
        int currentItem = mViewPager.getCurrentItem();
        int newPosition = currentItem - 1;

        // Already on the first page, so there is nothing to do.
        if (newPosition < 0) {
            return;
        }

        mViewPager.setCurrentItem(newPosition);
    }

    private void onNextPageClicked(Object o) throws Exception {
        int currentItem = mViewPager.getCurrentItem();
        int newPosition = currentItem + 1;

        // Example: with three styles, next from position 2 gives 3, which is not below getCount,
        // so the pager stays put.
        if (newPosition >= styleAdapter.getCount()) {
            return;
        }

        mViewPager.setCurrentItem(newPosition);
    }

    private void onSaveClicked(View view) { saveWidgetConfiguration(); }

    /**
     * Tries to unlock saving. A purchase counts first; only without one is a stored credit
     * consumed, because || short-circuits. On success a toast confirms and the menu is rebuilt to
     * swap credits for save. Otherwise the credits dialog opens with a callback that repeats the
     * check once a video reward or purchase completes.
     */
    private void onCreditsClicked(WeakReference<BaseConfigureSingleWidgetActivity> weakRef, View view) {
        BaseConfigureSingleWidgetActivity activity = weakRef.get();

        if (activity == null) {
            return;
        }

        activity.creditsApplied = billing.hasAnyPurchase()
                || widgetRepository.tryConsumeCredit();

        if (activity.creditsApplied) {
            ToastUtils.makeSuccessToastRes(activity, R.string.credit_applied, true).show();
            activity.supportInvalidateOptionsMenu(); // re-evaluate menu to hide credits
            return;
        }

        Runnable refresh =() -> refreshPurchaseState(weakRef);
        activity.showCreditsDialog(refresh);
    }

    /**
     * Callback for the credits dialog: reruns the purchase-or-consume check and rebuilds the menu
     * whatever the outcome, so the gate in onPrepareOptionsMenu reflects the new state.
     */
    private void refreshPurchaseState(final WeakReference<BaseConfigureSingleWidgetActivity> weakRef) {
        BaseConfigureSingleWidgetActivity activity = weakRef.get();

        if (activity == null) {
            return;
        }

        activity.creditsApplied = billing.hasAnyPurchase()
                || widgetRepository.tryConsumeCredit();
        activity.supportInvalidateOptionsMenu(); // re-evaluate menu to hide credits
    }

    /**
     * Keeps widgetStyle in step with the visible page and hides the arrow that would leave the
     * range. Example: with four styles, position 0 hides prev and position 3 hides next. The menu
     * is invalidated because the new style may differ in pro status.
     */
    private void onPageSelected(Integer position) throws Exception {
        widgetStyle = styleAdapter.getStyle(position);

        int length = styleAdapter.getCount();

        mPrevBtn.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mNextBtn.setVisibility(position == (length - 1) ? View.GONE : View.VISIBLE);

        invalidateOptionsMenu();
    }

    private void watchVideoForCredits(Runnable runnable) throws Exception {
        // Shows the rewarded ad through AdMediator; the reward callback toasts and then runs the
        // dialog's refresh.
        widgetDelegate.show(() -> showCreditsRewarded(runnable));
    }

    private void showCreditsRewarded(Runnable onResult) {
        ToastUtils.makeSuccessToastRes(this, R.string.credit_rewarded, true).show();
        onResult.run();
    }

    private void purchaseFullEdition(Runnable onResult) throws Exception {
        // A boolean result goes to onPurchaseResult, and an error goes to the billing manager's
        // error display.
        billing.purchase(this, Purchaseable.FULL_EDITION)
                .subscribe(purchaseSuccess -> onPurchaseResult(onResult, purchaseSuccess),
                        this::showPurchaseError);
    }

    private void onPurchaseResult(Runnable onResult, Boolean purchaseSuccess) throws Exception {
        // Only a successful purchase runs the refresh callback; a false result just shows a
        // warning.
        if (purchaseSuccess) {
            String successMsg = getString(R.string.iab_purchase_success_format,
                    getString(Purchaseable.FULL_EDITION.getTitleResId()));

            ToastUtils.makeSuccessToastText(this, successMsg, true).show();
            onResult.run();
        } else {
            ToastUtils.makeWarningToastRes(this, R.string.error_purchase_failed, true).show();
        }
    }

    private void showPurchaseError(Throwable throwable) throws Exception {
        billing.showError(this, throwable, R.string.error_purchase_failed, null);
    }

    private void showCountdownSelection() {
        // Passes the current pick's id, or null when there is none, so the sheet can mark it as
        // selected; the fragment tag is its class's simple name.
        CountdownSelectionFragment
                .newInstance(selectedCountdown == null ? null : selectedCountdown.getId(), this)
                .show(getSupportFragmentManager(), CountdownSelectionFragment.class.getSimpleName());
    }

    /**
     * Offers three choices: watch a video, buy the full edition, or cancel. The first two carry
     * onResult so the credit check reruns after they complete; cancel leaves state unchanged.
     */
    private void showCreditsDialog(Runnable onResult) {
        FragmentManager manager = getSupportFragmentManager();
        AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(this,
                R.string.title_video_credits);

        builder.setIcon(IoniconsIcons.ion_ios_videocam)
                .setIconColor(R.color.premium)
                .setMessage(R.string.credits_widget_style_description)
                .addAction(new AppDialog.DialogAction(R.string.watch_video, () -> watchVideoForCredits(onResult)))
                .addAction(new AppDialog.DialogAction(R.string.purchase_full_edition, () -> purchaseFullEdition(onResult)))
                .addAction(new AppDialog.DialogAction(android.R.string.cancel));

        AppDialogFragment.showDialog(manager, builder);
    }

    private void sendWidgetUpdateBroadcast() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        if (appWidgetManager == null) {
            return;
        }

        try {
            // Resolves this widget's provider class and sends it an explicit update broadcast
            // carrying only this widget's id, so the provider redraws it with the new
            // registration. A null provider info or an unknown class lands in the catch and is
            // only logged.
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

            ComponentName provider = widgetInfo.provider;

            Class<?> clazz = Class.forName(provider.getClassName());
            Intent intent = new Intent(this, clazz);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            sendBroadcast(intent);
        } catch (Exception ex) {
            Timber.wtf(ex, "Could not broadcast widget update for %s", widgetType);
        }
    }

    private void saveWidgetConfiguration() {
        // Checks the id again before anything is written.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Timber.wtf("Invalid widget id specified. No saving widget configuration");
            finish();
            return;
        }

        // Without a countdown, an info dialog explains the requirement and its callback reopens
        // the picker; the screen stays open.
        if (selectedCountdown == null) {
            AppDialogFragment.showSimpleInfoDialog(this,
                    getString(R.string.select_countdown),
                    getString(R.string.select_countdown_widget_msg),
                    () -> showCountdownSelection());

            return;
        }

        String styleName = widgetStyle == null ? "No Style" : widgetStyle.name();
        // The label is the type name, a colon and the style name; for a calendar widget it starts
        // with SINGLE_CALENDAR: and a missing style gives "No Style".
        String analyticsLabel = widgetType.name() + ":" + styleName;
        analytics.sendEvent("AppWidget", "Add", analyticsLabel);

        // Registration must precede the broadcast so the provider finds the new mapping when it
        // updates.
        countdownStore.getTagManager().register(widgetId, selectedCountdown.getId(), widgetType, widgetStyle);
        sendWidgetUpdateBroadcast();

        // resultCode is set before finish because finish reads it to build the result.
        resultCode = RESULT_OK;
        finish();
    }

    private void updateCountdownLabel() {
        // Both branches clear the compound drawables; only the text differs between the prompt and
        // the chosen title.
        if (selectedCountdown == null) {
            mCountdownTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mCountdownTextView.setText(R.string.select_countdown);
        } else {
            mCountdownTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mCountdownTextView.setText(selectedCountdown.getTitle());
        }
    }

    /**
     * Returns null from the base class hook; the injected eventBus is the one passed to
     * AdMediator.
     */
    @Override protected EventBus createEventBus() { return null; }

    /**
     * Pager adapter over the type's styles, where each page is an ImageView preview of one style
     * for this widget type.
     */
    private static final class StyleAdapter extends PagerAdapter {
        private final AndroidWidgetType widgetType;
        private final List<AndroidWidgetStyle> styles;

        public StyleAdapter(ViewPager viewPager, AndroidWidgetType widgetType) {
            super();
            this.widgetType = widgetType;

            // Arrays.asList gives a fixed-size list that still allows the in-place sort below.
            styles = Arrays.asList(widgetType.getStyles());

            // Sort styles based on whether they're premium
            // all free items are on the bottom
            Collections.sort(styles, (lhs, rhs) -> {
                // The comparator puts pro styles ahead of free ones; Collections.sort is stable,
                // so styles within each group keep their declared order.
                if (lhs.isPro() == rhs.isPro()) {
                    return 0;
                }

                return lhs.isPro() ? -1 : 1;
            });

            int size = styles.size();
            // Keeps every page alive: with four styles the limit is 3, so all four previews stay
            // instantiated; a single style gets 1.
            viewPager.setOffscreenPageLimit(size > 1 ? size - 1 : 1);
        }

        public static StyleAdapter attachTo(ViewPager viewPager, AndroidWidgetType widgetType) {
            StyleAdapter adapter = new StyleAdapter(viewPager, widgetType);
            viewPager.setAdapter(adapter);

            return adapter;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // This cast works because instantiateItem returns the view itself as the page key.
            container.removeView((View) object);
        }

        @Override public int getCount() { return styles.size(); }

        @Override public CharSequence getPageTitle(int position) { return styles.get(position).name(); }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            AndroidWidgetStyle style = styles.get(position);
            ImageView imageView = (ImageView) inflater.inflate(R.layout.android_widget_style_picker_view,
                    container, false);

            // The preview image depends on both the style and the widget type.
            imageView.setImageResource(style.getPreviewResId(widgetType));
            container.addView(imageView);

            return imageView;
        }

        /**
         * The identity check matches the view returned by instantiateItem.
         */
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }

        /**
         * Used by onPageSelected to map a position to its style.
         */
        public AndroidWidgetStyle getStyle(int position) { return styles.get(position); }
    }
}
