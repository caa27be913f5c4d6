/*
 * Runs when a collection widget is being added: it reads the widget id from the launch intent,
 * lets the user page through the styles of the subclass's widget type, and pick which event states
 * the widget shows. Save registers the id, state mask, type and style with the tag manager,
 * broadcasts an update to the widget's provider and finishes with RESULT_OK. Every other exit goes
 * through the same finish() with resultCode still 0. The fields widgetStyle, creditApplied and
 * eventStates are shared between the Rx handlers and the menu callbacks. Each menu rebuild reads
 * them to decide whether Save or the credits button is shown.
 */
package com.brivetor.countdownplus.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.AndroidWidgetStyle;
import com.brivetor.countdownplus.types.AndroidWidgetType;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.joanzapata.iconify.widget.IconTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.ads.banner.BannerAdController;
import ads.mediation.AdMediator;
import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import app.di.AppComponent;
import app.di.components.WidgetInjector2;
import app.di.modules.screens.tutorial.TutorialModule;
import ui.base.BaseActivity;
import app.countdown.util.IconUtils;
import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses only supply getWidgetType(), which onCreate reads before any view is set up.
 */
public abstract class BaseConfigureCollectionWidgetActivity extends BaseActivity {
    @Inject DataStore repositories;
    @Inject BillingManager purchaseManager;
    @Inject AnalyticsTracker analyticsTracker;
    @Inject AppPreferences creditsManager;
    @Inject EventBus eventBus;
    @BindView(R.id.toolbar_title) ToolbarTitle mToolbarTitle;
    @BindView(R.id.view_pager) ViewPagerEx mViewPager;
    @BindView(R.id.btn_prev) View mPrevBtn;
    @BindView(R.id.btn_next) View mNextBtn;
    @BindView(R.id.manual_group) ViewGroup mManualCheckGroup;
    @BindView(R.id.chk_all) CheckBox mChkAllEvents;
    @BindView(R.id.chk_in_progress) CheckBox mChkInProgressEvents;
    @BindView(R.id.chk_upcoming) CheckBox mChkUpcomingEvents;
    @BindView(R.id.chk_ongoing) CheckBox mChkOngoingEvents;
    @BindView(R.id.chk_past) CheckBox mChkPastEvents;
    @BindView(R.id.ads) BannerAdViewGroup mBannerAdViewGroup;
    /**
     * eventStates is a bit mask: 1 is in progress, 2 is upcoming, 8 is ongoing, so 11 means all
     * three.
     */
    private int appWidgetId, eventStates;
    private AndroidWidgetType widgetType;
    private AndroidWidgetStyle widgetStyle;
    private StylePagerAdapter styleAdapter;
    private BannerAdController bannerAdController;
    private AdMediator rewardedVideoController;
    /**
     * True once a purchase exists or a credit has been consumed; it unlocks Save for pro styles in
     * onPrepareOptionsMenu.
     */
    private boolean creditApplied;
    /**
     * Left at 0, which equals RESULT_CANCELED, unless saveConfiguration sets RESULT_OK before
     * finishing.
     */
    private int resultCode;

    /**
     * Must run after ButterKnife.bind and after widgetType is set, because the adapter is built
     * from both.
     */
    private void setupViews() {
        setupToolbar(R.id.toolbar);

        mToolbarTitle.setText(R.string.title_configure_widget);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(IconUtils.closeIcon(this));
        }

        // Creating the adapter also attaches it to the pager and sets the offscreen limit.
        styleAdapter = StylePagerAdapter.create(mViewPager, widgetType);
        mChkPastEvents.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void inject(AppComponent appComponent) {
        WidgetInjector2.builder()
                .setApplicationComponent(appComponent)
                .setModule(new TutorialModule(this))
                .build()
                .injectBaseConfigureCollectionWidgetActivity(this);
    }

    /**
     * Returns no bus; the injected eventBus field is the one handed to AdMediator in onCreate.
     */
    @Override
    protected EventBus createEventBus() {
        return null;
    }

    private void onSaveClick(View v) {
        saveConfiguration();
    }

    /**
     * Called back from the video credits dialog. Because || short-circuits, tryConsumeCredit runs
     * only when there is no purchase. The menu is then rebuilt so Save or the credits button
     * reflects the new state.
     */
    private void updateCreditState(WeakReference<BaseConfigureCollectionWidgetActivity> weakThis) {
        BaseConfigureCollectionWidgetActivity that = weakThis.get();
        if(that == null){
            return;
        }

        that.creditApplied = purchaseManager.hasAnyPurchase() || creditsManager.tryConsumeCredit();
        that.supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();

        // Without extras there is no widget id. Finishing here returns result 0 with the invalid
        // id through finish().
        if (extras == null) {
            Timber.wtf("No valid app widget id found");
            finish();
            return;
        }
        appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // A missing id key yields INVALID_APPWIDGET_ID, which is handled the same way as missing
        // extras.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Timber.wtf("No valid app widget id found");
            finish();
            return;
        }

        widgetType = getWidgetType();

        // in progress (1) | upcoming (2) | ongoing (8)
        eventStates = 11;
        // Starting style before any page selection arrives; onPageSelected replaces it with the
        // adapter's style at the selected position.
        widgetStyle = widgetType.getDefaultStyle();

        setContentView(R.layout.activity_configure_collection_widget);
        ButterKnife.bind(this);

        bannerAdController = BannerAdController.create(this, mBannerAdViewGroup);
        // The rewarded-video controller gets the credits store and the bus so that it can work
        // with credits.
        rewardedVideoController = AdMediator.create(this, creditsManager, eventBus);

        // Before any credit use, only a purchase unlocks pro styles.
        creditApplied = purchaseManager.hasAnyPurchase();

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.configure_widget_menu, menu);

        final View saveBtn = MenuItemCompat.getActionView(menu.findItem(R.id.save));
        // Save and credits are custom action views, so their clicks need listeners on the views;
        // onOptionsItemSelected does not receive them.
        saveBtn.setOnClickListener(v -> onSaveClick(v));

        final View creditsBtn = MenuItemCompat.getActionView(menu.findItem(R.id.credits));
        // The credits lambdas hold the activity weakly and bail out if it has been collected.
        final WeakReference<BaseConfigureCollectionWidgetActivity> weakThis = new WeakReference<>(this);
        creditsBtn.setOnClickListener(v -> onCreditsClick(weakThis, v));

        return true;
    }

    /**
     * With a purchase or a credit that was just consumed, a success toast is shown and the menu is
     * rebuilt so Save appears. Otherwise the video credits dialog is offered, and its callback
     * runs updateCreditState to try again.
     */
    private void onCreditsClick(WeakReference<BaseConfigureCollectionWidgetActivity> weakThis, View v) {
        BaseConfigureCollectionWidgetActivity that = weakThis.get();
        if(that == null){
            return;
        }

        that.creditApplied = purchaseManager.hasAnyPurchase() || creditsManager.tryConsumeCredit();
        if(that.creditApplied){
            ToastUtils.makeSuccessToastRes(that, R.string.credit_applied, true).show();
            that.supportInvalidateOptionsMenu();
        } else {
            that.showVideoCreditsDialog(R.string.credits_widget_style_description, that.purchaseManager, that.rewardedVideoController, () -> updateCreditState(weakThis));
        }
    }

    @Override
    protected void onDestroy() {
        // These may be null when onCreate finished early on a bad widget id.
        if (bannerAdController != null) {
            bannerAdController.destroy();
        }
        if (rewardedVideoController != null) {
            rewardedVideoController.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (close) icon is handled here; finishing returns the canceled result.
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();

        return true;
    }

    @Override
    protected void onPause() {
        bannerAdController.pause();
        rewardedVideoController.pause(this);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No style is known yet, so visibility is left as inflated.
        if(widgetStyle == null){
            return super.onPrepareOptionsMenu(menu);
        }

        final MenuItem saveBtn = menu.findItem(R.id.save);
        final MenuItem creditsBtn = menu.findItem(R.id.credits);

        // Credits replace Save only when the current style is pro and neither a credit nor a
        // purchase unlocks it.
        if(!creditApplied && !purchaseManager.hasAnyPurchase() && widgetStyle.isPro()) {
            saveBtn.setVisible(false);

            final IconTextView iconTxt = (IconTextView) MenuItemCompat.getActionView(creditsBtn);
            // The text is an icon markup token followed by the number of credit tokens held.
            iconTxt.setText("{ion-ios-videocam baseline} " + creditsManager.getCreditTokens());
            creditsBtn.setVisible(true);
        }else {
            creditsBtn.setVisible(false);
            saveBtn.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAdController.resume();
        rewardedVideoController.resume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // All seven subscriptions observe on the main thread and are passed to track.
        track(RxView.clicks(mPrevBtn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPrevClick),

            RxView.clicks(mNextBtn)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onNextClick),

            RxViewPager.pageSelections(mViewPager)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPageSelected),

            RxCompoundButton.checkedChanges(mChkInProgressEvents)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onInProgressChecked),

            RxCompoundButton.checkedChanges(mChkUpcomingEvents)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUpcomingChecked),

            RxCompoundButton.checkedChanges(mChkOngoingEvents)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onOngoingChecked),

            RxCompoundButton.checkedChanges(mChkAllEvents)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAllEventsChecked)
        );
    }

    private void onPrevClick(Object o) throws Exception{
        // Stops at the first page; index -1 is never set.
        int item = mViewPager.getCurrentItem() - 1;
        if(item >= 0){
            mViewPager.setCurrentItem(item);
        }
    }

    private void onNextClick(Object o) throws Exception{
        // Stops at the last page; with 3 styles, index 3 is never set.
        int item = mViewPager.getCurrentItem() + 1;
        if(item < styleAdapter.getCount()){
            mViewPager.setCurrentItem(item);
        }
    }

    /**
     * Example with 4 styles: position 0 hides Prev, position 3 hides Next, and positions 1 and 2
     * show both. The menu is invalidated because the pro check depends on widgetStyle.
     */
    private void onPageSelected(Integer position) throws Exception{
        widgetStyle = styleAdapter.getStyle(position);
        final int lastIndex = styleAdapter.getCount() - 1;

        mPrevBtn.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mNextBtn.setVisibility(position == lastIndex ? View.GONE : View.VISIBLE);

        invalidateOptionsMenu();
    }

    private void onInProgressChecked(Boolean state) throws Exception {
        updateEventState(mChkInProgressEvents, state, 1);
    }

    private void onUpcomingChecked(Boolean state) throws Exception {
        updateEventState(mChkUpcomingEvents, state, 2);
    }

    private void onOngoingChecked(Boolean state) throws Exception {
        updateEventState(mChkOngoingEvents, state, 8);
    }

    /**
     * Resets the mask to 11 and checks every box in the manual group. Each setChecked(true) fires
     * that box's handler, which ORs in a bit that is already set. When "all" is checked, the boxes
     * are disabled so the mask stays 11.
     */
    private void onAllEventsChecked(Boolean state) throws Exception {
        eventStates = 11;

        final int childCount = mManualCheckGroup.getChildCount();

        for(int i = 0; i < childCount; i++){
            CheckBox chkBox = (CheckBox)mManualCheckGroup.getChildAt(i);
            chkBox.setEnabled(!state);
            chkBox.setChecked(true);
        }
    }

    // Keeps at least one event state selected.
    private void updateEventState(CheckBox chkBox, boolean isChecked, final int eventState){
        // Example: with 11, unchecking upcoming gives 11 & ~2 = 9. With only 1 set, unchecking in
        // progress gives 0, so the toast shows and the box is re-checked. That re-check calls the
        // handler again with true, and 1 | 1 = 1 leaves the mask unchanged.
        final int newState;
        if(isChecked){
            newState = eventStates | eventState;
        } else {
            newState =  eventStates & ~eventState;
        }

        if(newState == 0x00){
            ToastUtils.makeErrorToastRes(this, R.string.error_all_events_deselected, true).show();
            chkBox.setChecked(true);
        } else {
            eventStates = newState;
        }
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to the provider class registered for this widget id,
     * so the new settings show without waiting for a scheduled update.
     */
    private void broadcastWidgetUpdate() {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        if(appWidgetManager == null){
            return;
        }

        // Any failure is only logged, and saving still completes. This includes a null provider
        // info for the id or a class name that cannot be loaded.
        try {
            final AppWidgetProviderInfo appWidgetProvider = appWidgetManager.getAppWidgetInfo(appWidgetId);
            final Intent updateWidget = new Intent(this, Class.forName(appWidgetProvider.provider.getClassName()));
            updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Both the single id and the id array are set, so a receiver reading either extra gets
            // this widget.
            updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});

            sendBroadcast(updateWidget);
        }catch (Exception e){
            Timber.wtf(e, "Could not broadcast widget update for %s", widgetType);
        }
    }

    protected abstract AndroidWidgetType getWidgetType();

    private void saveConfiguration() {
        // 0 is the value of INVALID_APPWIDGET_ID.
        if(appWidgetId == 0){
            Timber.wtf("Invalid widget id specified. No saving widget configuration");
            finish();
            return;
        }

        // Analytics label in the form "TYPE:STYLE", with "No Style" when no style is set.
        final String customString = widgetType.name() + ":" + (widgetStyle == null ? "No Style" : widgetStyle.name());
        analyticsTracker.sendEvent("AppWidget", "Add", customString);

        // The widget is registered before the update broadcast, so the provider can read the new
        // settings when it handles the update.
        repositories.getTagManager().register(
                appWidgetId,
                eventStates,
                widgetType,
                widgetStyle
        );

        broadcastWidgetUpdate();

        // RESULT_OK must be set before finish(), since finish() reads resultCode into setResult.
        resultCode = RESULT_OK;
        finish();
    }

    /**
     * Every exit path returns the widget id with resultCode, either 0 or RESULT_OK.
     */
    @Override
    public void finish() {
        final Intent finishIntent = new Intent();
        finishIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(resultCode, finishIntent);

        super.finish();
    }

    /**
     * Shows one preview image per style of the widget type and maps pager positions back to
     * styles.
     */
    private static final class StylePagerAdapter extends PagerAdapter {
        private final AndroidWidgetType widgetType;
        private final List<AndroidWidgetStyle> styles;

        public StylePagerAdapter(ViewPager pager, AndroidWidgetType type) {
            widgetType = type;
            styles = Arrays.asList(widgetType.getStyles());
            // Puts pro styles before non-pro ones. Collections.sort is stable, so the order within
            // each group stays as getStyles returned it.
            Collections.sort(styles, (o1, o2) -> {
                if(o1.isPro() == o2.isPro()){
                    return 0;
                }

                return o1.isPro() ? -1 : 1;
            });

            final int pageSize = styles.size();
            // Keeps every page alive: 5 styles give a limit of 4. A single style still uses 1, the
            // smallest limit the pager accepts.
            pager.setOffscreenPageLimit(pageSize > 1 ? pageSize - 1: 1);
        }

        public static StylePagerAdapter create(ViewPager pager, AndroidWidgetType type) {
            StylePagerAdapter adapter = new StylePagerAdapter(pager, type);
            pager.setAdapter(adapter);

            return adapter;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Pages are the inflated views themselves, so removal undoes the addView in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return styles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return styles.get(position).name();
        }

        @SuppressWarnings({"ConstantConditions"})
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            final AndroidWidgetStyle style = styles.get(position);
            final View newView = layoutInflater.inflate(R.layout.android_widget_style_picker_view, container, false);
            ((ImageView)newView).setImageResource(style.getPreviewResId(widgetType));
            container.addView(newView);

            return newView;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        public AndroidWidgetStyle getStyle(int position) {
            return styles.get(position);
        }
    }
}
