/*
 * Runs the main screen: a view pager with paging disabled, driven by a bottom navigation bar, plus
 * a banner ad and screenshot sharing. onCreate builds the four TabItems, and setupUi turns each
 * one into a fragment in TabPagerAdapter and an item in the bar. Both lists follow the tabs array
 * order, so one index refers to the same tab in the pager, the bar and the tabs array. In onStart,
 * bar selections move the pager, and pager selections run onPageSelected, which updates
 * selectedTabIndex, the tab callbacks and the icons. Launch intents either open a deep link or
 * pick a first tab by fragment class.
 */
package com.brivetor.countdownplus.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.DeepLinkHandler;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.calendar.CalendarFragment;
import com.brivetor.countdownplus.ui.countdowns.CountdownsFragment;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragment;
import com.brivetor.countdownplus.ui.more.MoreFragment;
import com.brivetor.countdownplus.ui.more.SettingsActvity;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.ShareDialogFragment;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.brivetor.countdownplus.ui.main.tabs.BottomNavigationEvents;
import com.brivetor.countdownplus.ui.welcome.WelcomeActivity;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import com.annimon.stream.Stream;
import lib.functional.Producer;
import app.account.auth.AccountManager;
import app.ads.AdsInitializer;
import app.ads.banner.BannerAdController;
import ads.mediation.AdMediator;
import app.prefs.adapters.AppPreferences;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import app.billing.BillingManager;
import app.billing.PurchaseEvent;
import app.countdown.util.BitmapUtils;
import ui.base.ActionListener;
import ui.base.BaseActivity;
import ui.base.BaseFragment;
import ui.base.LazyLoadFragment;
import ui.base.TaskScheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements TaskScheduler {

    @BindView(R.id.view_pager) ViewPagerEx mViewPager;
    @BindView(R.id.bottom_navigation) AHBottomNavigation mBottomNavigation;
    @BindView(R.id.ads) BannerAdViewGroup mBannerAdViewGroup;

    /**
     * -1 means no tab has been selected yet; onPageSelected uses this to skip the leaving-tab
     * step, and the value is saved and restored across recreation.
     */
    private int selectedTabIndex = -1;
    private TabItem[] tabs;
    private TabPagerAdapter pagerAdapter;

    /**
     * These fields are package-private so MainActivityInjector can assign them; onCreate and the
     * lifecycle methods assume they are already set.
     */
    EventBus eventBus6;

    ConfigManager configManager;
    App app;
    BillingManager analytics;
    AppPreferences manager;
    AccountManager store;


    private BannerAdController adManager;
    private AdMediator permissionHelper;

    static {
        // Runs once per class load, before any activity instance exists, so vector drawables can
        // be loaded from resources in every screen after that.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * A VIEW action goes to the deep link handler and stops there; otherwise the optional
     * initialTabClass extra picks the tab.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        timber.log.Timber.i("App launched with:\n--> Action: %s\n--> Data: %s", action, uri);

        if (Intent.ACTION_VIEW.equals(action)) {
            DeepLinkHandler.handleDeepLink(this, uri);
            return;
        }

        Class initialTabClass = (Class) intent.getSerializableExtra("initialTabClass");
        if (initialTabClass == null) return;

        // Tab 0 is used when no fragment is an instance of the requested class; for example, a
        // request for HolidaysFragment finds index 2.
        int position = 0;
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = pagerAdapter.getItem(i);
            if (initialTabClass.isInstance(f)) {
                position = i;
                break;
            }
        }

        // Selecting through the bar rather than the pager means the tab change takes the same path
        // as a user tap.
        mBottomNavigation.setCurrentItem(position);
    }

    private void setupUi() {
        Resources res = getResources();

        pagerAdapter = new TabPagerAdapter(this);

        Stream.of(tabs).forEach(this::addTabFragment);
        // With swiping disabled, only the bottom bar can change pages.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so every tab fragment stays alive once
        // created.
        mViewPager.setOffscreenPageLimit(tabs.length);

        // setup navigation view
        mBottomNavigation.setDefaultBackgroundResource(R.drawable.bottom_navigation_bg);

        mBottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.dark_text));
        mBottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.grey_control_dark));

        mBottomNavigation.setUseElevation(true, 0.5f);
        mBottomNavigation.setForceTint(true);

        // Manage titles
        mBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        mBottomNavigation.setTitleTextSize(res.getDimension(R.dimen.bottom_bar_text_size_active), res.getDimension(R.dimen.bottom_bar_text_size_default));

        mBottomNavigation.setTitleTypeface(Font.ALLER_REGULAR.loadTypeface(this));
        mBottomNavigation.setBehaviorTranslationEnabled(false);

        // Add items
        AHBottomNavigationItem[] tabItems = Stream.of(tabs)
                .map(TabItem::createNavItem)
                .toArray(AHBottomNavigationItem[]::new);

        mBottomNavigation.addItems(Arrays.asList(tabItems));
    }

    /**
     * The class is carried as a Serializable extra and read back in handleIntent.
     */
    public static Intent createIntent(Context context, Class initialTabClass) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("initialTabClass", initialTabClass);
        return i;
    }

    private void addTabFragment(TabItem tab) {
        // Called once per tab in setupUi, so each provider creates exactly one fragment.
        pagerAdapter.addFragment(tab.fragmentProvider.get());
    }

    private void refreshBottomNavigation() {
        mBottomNavigation.refresh();
    }

    /**
     * The fixed file name means every share writes to the same cache path; PNG quality 100 is
     * passed for the save.
     */
    private void shareScreenshot(Bitmap screenshot) throws Exception {
        String filename = "share_countdownplus.png";
        File file = AppFiles.getExternalCacheFile(this, filename);
        BitmapUtils.saveBitmap(screenshot, file, Bitmap.CompressFormat.PNG, 100);
        ToastUtils.makeSuccessToastRes(this, R.string.snapshot_ready, false).show();
        app.playShutterSound();
        ShareDialogFragment.showShareDialog(this, file, true);
    }

    private void showCaptureError(Throwable error) throws Exception {
        AppDialogFragment.showThrowableDialog(this, getString(R.string.error_title_generic),
            getString(R.string.error_capturing_screenshot), error, null);
    }

    /**
     * Called on subscribe to the screenshot capture; it pauses the current banner ad until
     * hideProgress runs.
     */
    private void showProgress(Disposable disposable) throws Exception {
        adManager.pauseCurrent();
    }

    /**
     * Wired through doOnEvent, so it runs on both success and error, and the ad always resumes.
     */
    private void hideProgress(Bitmap result, Throwable error) throws Exception {
        adManager.resumeCurrent();
    }

    private void onNavigate(BottomNavigationEvents.TabSelectedEvent event) throws Exception {
        mViewPager.setCurrentItem(event.position, false);
    }

    /**
     * Filters out pager emissions equal to the already-selected index, so onPageSelected runs only
     * on a real change.
     */
    private boolean isPageChanged(Integer position) throws Exception {
        return position != selectedTabIndex;
    }

    /**
     * The leaving tab gets onConfirm and the drawable built from its first resource argument; the
     * new tab gets onCancel and the drawable from its second. Each fragment is cast to
     * ActionListener, so every tab fragment must implement it.
     */
    private void onPageSelected(Integer position) throws Exception {
        if (selectedTabIndex >= 0) {
            ActionListener tabLeaving = (ActionListener) pagerAdapter.getItem(selectedTabIndex);
            tabLeaving.onConfirm();

            AHBottomNavigationItem oldItem = mBottomNavigation.getItem(selectedTabIndex);
            oldItem.setDrawable(tabs[selectedTabIndex].activeIcon);
        }

        selectedTabIndex = position;
        ActionListener tabActive = (ActionListener) pagerAdapter.getItem(position);
        tabActive.onCancel();

        AHBottomNavigationItem newItem = mBottomNavigation.getItem(position);
        newItem.setDrawable(tabs[position].inactiveIcon);

        // The bar refresh is delayed by the platform's medium animation time so the icon change
        // shows after the selection animation.
        int delay = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mBottomNavigation.postDelayed(this::refreshBottomNavigation, delay);
    }

    private void hideBanner() {
        adManager.show();
    }

    @Override
    protected EventBus createEventBus() {
        return eventBus6;
    }


    @Override
    public void schedule(int requestCode, Runnable action) {
        // Every scheduled task goes through the video credits dialog, using the billing and
        // mediator instances.
        showVideoCreditsDialog(requestCode, analytics, permissionHelper, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so views inflated afterwards use AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Needs eventBus6, so injection must already have happened at this point.
        AdsInitializer.initialize(this, eventBus6);

        // Restores the tab selected before recreation; the -1 default keeps the first-selection
        // behaviour.
        if (savedInstanceState != null) {
            selectedTabIndex = savedInstanceState.getInt("mainActivity_currentPageIndex", -1);
        }

        adManager = BannerAdController.create(this, mBannerAdViewGroup);


        permissionHelper = AdMediator.create(this, manager, eventBus6);


        // The order here sets the tab indices: 0 countdowns, 1 calendar, 2 holidays, 3 more.
        tabs = new TabItem[] {
            new TabItem(this,
                R.drawable.tab_icon_countdowns_default_scaled,
                R.drawable.tab_icon_countdowns_selected_scaled,
                R.string.tab_title_countdowns,
                CountdownsFragment::newInstance),
            new TabItem(this,
                R.drawable.tab_icon_calendar_default,
                R.drawable.tab_icon_calendar_selected,
                R.string.tab_title_calendar,
                CalendarFragment::newInstance),
            new TabItem(this,
                R.drawable.tab_icon_holidays_default_scaled,
                R.drawable.tab_icon_holidays_selected_scaled,
                R.string.tab_title_holidays,
                HolidaysFragment::newInstance),
            new TabItem(this,
                R.drawable.tab_icon_more_default_scaled,
                R.drawable.tab_icon_more_selected_scaled,
                R.string.tab_title_more,
                MoreFragment::newInstance)
        };

        // setupUi must run after tabs is built, and handleIntent after setupUi, because it reads
        // pagerAdapter.
        setupUi();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The null checks let destruction go ahead even when these controllers were never created.
        if (adManager != null) adManager.destroy();
        if (permissionHelper != null) permissionHelper.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        switch (i) {
            case R.id.share_app: {
                // Captures a screenshot at the configured full image size; the ad is paused during
                // the capture, then the image is shared or an error dialog is shown, and the
                // subscription is passed to track.
                track(captureScreenshotSingle(configManager.getFullImageSize())
                    .doOnSubscribe(this::showProgress)
                    .doOnEvent(this::hideProgress)
                    .subscribe(
                        this::shareScreenshot,
                        this::showCaptureError));
                return true;
            }
            case android.R.id.home:
                // The home button opens settings instead of navigating up.
                SettingsActvity.start(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Ads and the mediator are paused before super.onPause; onResume resumes them after
        // super.onResume, in the reverse order.
        adManager.pause();
        permissionHelper.pause(this);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide "Log in" menu item if logged in
        if (store.isLoggedIn()) {
            MenuItem topLevelMenuItem = menu.findItem(R.id.top_level_menu);
            if (topLevelMenuItem != null && topLevelMenuItem.getSubMenu() != null) {
                topLevelMenuItem.getSubMenu().removeItem(R.id.log_in);
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPurchaseCompletedEvent(PurchaseEvent event) {
        Purchaseable purchased = event.purchaseable;
        // Only the full edition and pro bundle purchases trigger this; other products leave the
        // banner as it is.
        if (purchased == Purchaseable.FULL_EDITION || purchased == Purchaseable.PRO_BUNDLE) hideBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRequestConfirmationEvent(DialogConfig model) {
        showConfirmDialog(model.title, model.message,
            model.positiveTextRes, model.negativeTextRes,
            model.positiveAction, model.negativeAction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resume();
        permissionHelper.resume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate under the same key.
        outState.putInt("mainActivity_currentPageIndex", selectedTabIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both subscriptions are created in every onStart; errors are only logged, so a failure
        // ends that stream without crashing.
        Disposable navigationDisposable = BottomNavigationEvents.observeSelection(mBottomNavigation)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::onNavigate,
                e -> timber.log.Timber.w(e, "Error while handling bottom bar navigation"));

        Disposable pageSelectSubscription = com.jakewharton.rxbinding2.support.v4.view.RxViewPager.pageSelections(mViewPager)
            .observeOn(AndroidSchedulers.mainThread())
            .filter(this::isPageChanged)
            .subscribe(
                this::onPageSelected,
                t -> timber.log.Timber.w(t, "Error while handling view pager page selection"));
        track(navigationDisposable, pageSelectSubscription);

        // Checked on every start, not only on create.
        if (WelcomeActivity.shouldShowWelcome(app)) {
            WelcomeActivity.start(this);
        }
    }

    @Override
    protected void inject(AppComponent appComponent) {
        // Builds a component with a ShareModule bound to this activity and injects the fields
        // listed in MainActivityInjector.
        MainMoreComponent.builder()
            .appComponent(appComponent)
            .moreModule(new ShareModule(this))
            .build()
            .injectMainActivity(this);
    }

    private static final class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments are stored in addFragment order, and getItem returns the stored instance, so
         * handleIntent and onPageSelected can cast it.
         */
        private final ArrayList<BaseFragment> fragments = new ArrayList<>(4);

        TabPagerAdapter(BaseActivity app) {
            super(app.getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(BaseFragment f) {
            fragments.add(f);
        }
    }

    private static final class TabItem {

        /**
         * activeIcon comes from the first drawable argument and inactiveIcon from the second; the
         * bar item starts with activeIcon.
         */
        public final Drawable activeIcon;
        public final Drawable inactiveIcon;
        public final String title;
        public final Producer<LazyLoadFragment> fragmentProvider;


        public TabItem(Context context,
                       int drawableRes,
                       int activeDrawableRes,
                       int titleRes,
                       Producer<LazyLoadFragment> fragmentCreator) {
            activeIcon = ContextCompat.getDrawable(context, drawableRes);
            inactiveIcon = ContextCompat.getDrawable(context, activeDrawableRes);
            title = context.getString(titleRes);
            fragmentProvider = fragmentCreator;
        }

        AHBottomNavigationItem createNavItem() {
            return new AHBottomNavigationItem(title, activeIcon);
        }
    }
}
