/*
 * Shows every countdown as a swipeable page, with an About page after them, and keeps the toolbar
 * title, date line and action buttons in step with the selected page. CountdownPageList loads the
 * countdowns from the DataStore and caches one fragment per position, and CountdownPagerAdapter
 * maps pager positions onto that list and the extra pages. Page changes from the indicator flow
 * through PageSelectionObservable into onPageSelected, which updates the frame and records the
 * selection in currentArgs. A debounced copy of the same stream flips back to the tool buttons
 * after a pause. An edit comes back through RxActivityResult and rebuilds all pages through
 * refreshPages, and currentArgs is kept as a sticky bus event across a state save so that a
 * restore reopens the same page.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.animation.AnimationFactory;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.countdown_view.launch.CountdownLaunchData;
import com.brivetor.countdownplus.ui.explore.EventDetailsActivity;
import com.brivetor.countdownplus.ui.more.AboutFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.ShareDialogFragment;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import lib.functional.Producer;
import app.ads.banner.BannerAdController;
import app.billing.BillingManager;
import app.billing.PurchaseEvent;
import app.countdown.CountdownManager;
import app.countdown.DataStore;
import app.countdown.util.BitmapUtils;
import app.countdown.util.HtmlUtils;
import app.countdown.util.MenuActions;
import app.di.AppComponent;
import app.di.components.CountdownViewInjector;
import app.di.modules.screens.events.EventsModule;
import ui.base.BaseActivity;
import ui.base.DisposingFragment;
import ui.base.LazyLoadFragment;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx_activity_result2.RxActivityResult;

public class ViewCountdownsActivity extends BaseActivity {

    /**
     * Delay in milliseconds passed to every flip of mActionsFlipper between the date group and the
     * tool group.
     */
    private static final int DATE_DISPLAY_DELAY_MS = 240;
    /**
     * Keeps one page alive on each side of the current one, so a swipe to a neighbour usually
     * finds its fragment already built.
     */
    private static final int VIEW_PAGER_OFFSCREEN_LIMIT = 1;

    @Inject
    App app;
    @Inject
    EventBus eventBus4;

    @Inject
    ConfigManager configManager;
    @Inject
    DataStore countdownDao;
    @Inject
    BillingManager tracker;

    private BannerAdController bannerController;
    private PageSelectionObservable pageChangeObservable;
    private CountdownPagerAdapter pagerAdapter;
    private CountdownPageList pageList;
    private Disposable editSubscription;
    /**
     * Position of the countdown page on screen, or -1 while an extra page shows; details, edit and
     * share read the countdown at this index, and refreshPages uses it as a fallback position.
     */
    private int selectedIndex = -1;
    /**
     * Last position passed to onPageSelected. isNewPage compares against it, so resetting it to -1
     * forces the next emitted position through.
     */
    private int lastSelectedIndex = -1;

    /**
     * Pages shown after all countdown pages; filled once in setupToolbarAndPager, before the
     * adapter is built around it.
     */
    private final List<ExtraPage> extraPages = new ArrayList<>(2);

    /**
     * Launch state: the open countdown or, on an extra page, that page's title. updateFrame
     * rewrites it on every selection and onSaveInstanceState puts it on the bus.
     */
    private CountdownLaunchData currentArgs;

    // Producer of bold and light styles, these are created once the fonts are loaded in onCreate()
    private Producer<HtmlUtils.SpanStyle> boldTitleFactory, lightTitleFactory;

    /**
     * Reused by every date formatting call in updateFrame instead of a new builder per page.
     */
    private final SpannableStringBuilder dateSpannable = new SpannableStringBuilder();

    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;
    @BindView(R.id.view_pager)
    ViewPagerEx mViewPager;
    @BindView(R.id.actions_flipper)
    ViewFlipper mActionsFlipper;
    @BindView(R.id.pager_indicator)
    com.viewpagerindicator.CirclePageIndicator mPageIndicator;
    @BindView(R.id.date_group)
    ViewGroup mDateGroup;
    @BindView(R.id.date)
    TextView mDateView;
    @BindView(R.id.tool_group)
    ViewGroup mToolsGroup;
    @BindView(R.id.details)
    View mDetailsView;
    @BindView(R.id.share)
    View mShareView;
    @BindView(R.id.social)
    View mSocialView;
    @BindView(R.id.edit)
    View mEditView;
    @BindView(R.id.custom)
    View mCustomView;
    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;

    // ========================================================================
    // Page list
    // ========================================================================

    private static final class CountdownPageList {

        /**
         * Countdown pages in display order; a countdown's pager position is its index here.
         */
        private final List<Countdown> countdowns = new ArrayList<>();
        /**
         * Maps a countdown id to its list index, so a launch or an edit can find its page without
         * scanning the list.
         */
        private final LongSparseArray<Integer> positionsById = new LongSparseArray<>();
        /**
         * Fragments built so far, keyed by position; getPageFragment fills it lazily and reload
         * empties it.
         */
        private final SparseArrayCompat<LazyLoadFragment> fragments = new SparseArrayCompat<>();

        private final DataStore dataStore;

        public CountdownPageList(DataStore dataStore) {
            this.dataStore = dataStore;
        }

        public Countdown getCountdown(int position) {
            // Out-of-range positions, including -1 and the extra-page positions past the end,
            // return null instead of throwing.
            return (position >= 0 && position < countdowns.size() ? countdowns.get(position) : null);
        }

        public LazyLoadFragment getPageFragment(int position) {
            LazyLoadFragment pageFragment = null;
            if (position >= 0 && position < countdowns.size()) {
                // Reuses the fragment built for this position since the last reload; otherwise
                // WidgetType builds one for the countdown and it is cached.
                pageFragment = fragments.get(position);
                if (pageFragment == null) {
                    Countdown countdown = countdowns.get(position);
                    pageFragment = WidgetType.createFragmentFor(countdown);
                    fragments.put(position, pageFragment);
                }
            }
            return pageFragment;
        }

        public int findPosition(long countdownId) {
            // Returns -1 when the id is not among the loaded countdowns.
            return positionsById.get(countdownId, -1);
        }

        public void reload() {
            CountdownManager countdownManager = dataStore.getCountdownManager();

            // One timestamp for all four queries, so every list is split against the same moment.
            final long currentTime = System.currentTimeMillis();

            countdowns.clear();
            positionsById.clear();
            // Clearing the fragment cache too means every page gets a new fragment after a reload,
            // which matches the adapter's getItemPosition.
            fragments.clear();

            // Pages run active, then sorted, then completed, then in-progress countdowns. With 2,
            // 3, 1 and 0 entries, the completed countdown lands at position 5.
            countdowns.addAll(countdownManager.getActiveCountdowns(currentTime).list());
            countdowns.addAll(countdownManager.getSortedCountdowns(currentTime).list());
            countdowns.addAll(countdownManager.getCompletedCountdowns(currentTime).list());
            countdowns.addAll(countdownManager.getInProgressCountdowns(currentTime).list());

            int position = 0;
            // A position is an index in the combined list; if one id came back from more than one
            // query, the later position overwrites the earlier one in the map.
            for (Countdown countdown : countdowns) {
                positionsById.put(countdown.getId(), position);
                position++;
            }
        }

        public int size() {
            return countdowns.size();
        }
    }

    // ========================================================================
    // Pager adapter
    // ========================================================================

    private static final class CountdownPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private final CountdownPageList pageList;
        private final List<ExtraPage> extraPages;

        public CountdownPagerAdapter(FragmentManager fragmentManager,
                                     CountdownPageList pageList,
                                     List<ExtraPage> extraPages) {
            super(fragmentManager);
            this.pageList = pageList;
            // A null list counts as no extra pages; otherwise the adapter keeps a read-only view
            // of the activity's list.
            this.extraPages = (extraPages == null ? Collections.<ExtraPage>emptyList() : Collections.unmodifiableList(extraPages));
        }

        @Override
        public int getCount() {
            // Countdown pages come first, then the extras, so 3 countdowns plus the About page
            // give 4 pages.
            return pageList.size() + extraPages.size();
        }

        @Override
        public Fragment getItem(int position) {
            int countdownCount = pageList.size();
            // Positions past the countdowns index into the extras: with 3 countdowns, position 3
            // maps to extraPages.get(0).
            return (position < countdownCount ? pageList.getPageFragment(position) : extraPages.get(position - countdownCount).fragment);
        }

        public ExtraPage getExtraPage(int position) {
            int countdownCount = pageList.size();
            // Returns null for any countdown position.
            return (position < countdownCount ? null : extraPages.get(position - countdownCount));
        }

        public LazyLoadFragment getCountdownPage(int position) {
            return (LazyLoadFragment) getItem(position);
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager asks getItem
         * again for every position; refreshPages relies on this once the page list has reloaded.
         */
        @Override
        public int getItemPosition(Object object) {
            // Pages are always recreated when the data set changes
            return -2;
        }
    }

    // ========================================================================
    // Extra page
    // ========================================================================

    private static final class ExtraPage {
        /**
         * Shown in the toolbar while this page is selected, and stored in currentArgs as its
         * title.
         */
        public final CharSequence title;
        public final DisposingFragment fragment;

        private ExtraPage(CharSequence title, DisposingFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    // ========================================================================
    // Page creation
    // ========================================================================

    private void setupToolbarAndPager() {
        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Back arrow drawn from the Material icon font at action-bar size, in the grey control
            // colour.
            Drawable iconArrowBack = new IconDrawable(this, MaterialIcons.md_arrow_back).actionBarSize().colorRes(R.color.grey_control);
            actionBar.setHomeAsUpIndicator(iconArrowBack);
        }

        // The custom and social buttons are never shown on this screen.
        mCustomView.setVisibility(View.GONE);
        mSocialView.setVisibility(View.GONE);

        // About is the only extra page and sits after every countdown.
        extraPages.add(new ExtraPage(getString(R.string.title_about), AboutFragment.newInstance()));

        // Page pager adapter
        pagerAdapter = new CountdownPagerAdapter(getSupportFragmentManager(), pageList, extraPages);
        mViewPager.setOffscreenPageLimit(VIEW_PAGER_OFFSCREEN_LIMIT);
        mViewPager.setAdapter(pagerAdapter);

        // Indicator used to notify changes in current page
        mPageIndicator.setViewPager(mViewPager);
    }

    // ========================================================================
    // Event handlers
    // ========================================================================

    private void onActionsFlipperClicked(Object viewClicked) throws Exception {
        flipActionsBottomTop();
    }

    private void onDetailsClicked(Object viewClicked) throws Exception {
        openDetails();
    }

    private void onShareClicked(Object viewClicked) throws Exception {
        captureSnapshot();
    }

    private void onEditClicked(Object viewClicked) throws Exception {
        openEdit();
    }

    /**
     * Filter for the selection stream; it drops a position equal to the one already handled.
     */
    private boolean isNewPage(Integer position) throws Exception {
        return (position != lastSelectedIndex);
    }

    /**
     * Order matters: the old page is told first, under the old index, then lastSelectedIndex
     * moves, then the new page, the frame and the date actions follow. getCountdownPage goes
     * through getItem, which builds a countdown fragment if none is cached.
     */
    private void onPageSelected(Integer position) throws Exception {
        // Let the previously selected page know it is no longer selected
        if (lastSelectedIndex >= 0) {
            LazyLoadFragment countdownPage = pagerAdapter.getCountdownPage(lastSelectedIndex);
            if (countdownPage != null) {
                countdownPage.onConfirm();
            }
        }

        // Let the newly selected page know it is selected
        lastSelectedIndex = position;
        LazyLoadFragment countdownPage = pagerAdapter.getCountdownPage(position);
        if (countdownPage != null) {
            countdownPage.onCancel();
        }

        // Null for an extra page, which updateFrame handles by showing the page title and hiding
        // the actions.
        Countdown countdown = pageList.getCountdown(position);
        updateFrame(position, countdown);
        // Every selection brings up the date group; the idle handler switches back to the tools
        // 2.5 seconds later.
        showDateActions();
    }

    private void onPageIdle(Integer selected) throws Exception {
        showToolActions();
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity's own pause and resumes after super.onResume, so
        // it runs only while the activity is resumed.
        bannerController.pause();
        super.onPause();
    }

    @Override
    protected EventBus createEventBus() {
        // Hands the injected bus to the base activity's hook instead of letting the base class
        // pick one.
        return eventBus4;
    }

    /**
     * Runs on the main thread, in posting order; only the two purchases checked below reload the
     * banner, and any other purchase is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPurchaseCompletedEvent(PurchaseEvent event) {
        Purchaseable purchaseable = event.purchaseable;
        if (purchaseable == Purchaseable.FULL_EDITION || purchaseable == Purchaseable.PRO_BUNDLE) {
            reloadBannerAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerController.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the launch params on the event bus
        if (currentArgs != null) {
            // Stored as a sticky event rather than in the bundle; handleIntent takes it back with
            // removeStickyEvent when the activity is recreated.
            eventBus4.postSticky(currentArgs);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new observable on each start, seeded with the pager's current item; refreshPages later
        // emits through its listener.
        pageChangeObservable = PageSelectionObservable.create(mPageIndicator, mViewPager.getCurrentItem());
        // share() lets both position handlers below run off one page-change listener on the
        // indicator.
        Observable<Integer> positionObservable = pageChangeObservable.share();
        // The startWith(-1) gives the debounced stream a first value, so the tool actions also
        // appear 2.5 seconds after start without any swipe.
        track(
                // Page selected handler, invoked when the index changes under the scenes
                positionObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .filter(this::isNewPage)
                        .subscribe(this::onPageSelected),

                // Idle handler, invoked when the pager has been inactive for 2.5 seconds
                positionObservable.startWith(-1)
                        .debounce(2500, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onPageIdle),

                com.jakewharton.rxbinding2.view.RxView.clicks(mDetailsView)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onDetailsClicked),
                com.jakewharton.rxbinding2.view.RxView.clicks(mShareView)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onShareClicked),
                com.jakewharton.rxbinding2.view.RxView.clicks(mEditView)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onEditClicked),

                com.jakewharton.rxbinding2.view.RxView.clicks(mActionsFlipper)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onActionsFlipperClicked)
        );
    }

    /**
     * The visible page receives onConfirm on stop, just as when it loses selection. The index is
     * reset so that the position emitted on the next start selects the page again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (lastSelectedIndex >= 0) {
            LazyLoadFragment countdownPage = pagerAdapter.getCountdownPage(lastSelectedIndex);
            if (countdownPage != null) {
                countdownPage.onConfirm();
            }
        }
        lastSelectedIndex = -1;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        // Builds a component for this activity from the application component and an EventsModule
        // bound to this activity; the last call fills the @Inject fields.
        CountdownViewInjector.Builder builder = CountdownViewInjector.builder();
        builder.setApplicationComponent(appComponent);
        builder.setModule(new EventsModule(this));

        builder.build().injectViewCountdownsActivity(this);
    }

    // ========================================================================
    // Implementation
    // ========================================================================

    private void captureSnapshot() {
        // doOnSubscribe pauses the banner before the capture and doOnEvent resumes it on success
        // and on error alike; the bitmap then goes to saveAndShareSnapshot, or the error to a
        // dialog.
        track(
                captureScreenshotSingle(configManager.getFullImageSize())
                        .doOnSubscribe(this::showProgress)
                        .doOnEvent(this::hideProgress)
                        .subscribe(this::saveAndShareSnapshot, this::showCaptureError)
        );
    }

    private void refreshPages() {
        pageList.reload();

        // If no countdowns are left, finish
        final int pageCount = pageList.size();
        // An edit can leave no countdowns; the screen then closes rather than show only the About
        // page.
        if (pageCount == 0) {
            finish();
            return;
        }

        // Prefers the edited countdown's new position. If it is gone, the old index is kept,
        // clamped to the last countdown: with 4 countdowns left, selectedIndex 6 gives 3 and
        // selectedIndex 2 stays 2.
        int pageIndex = pageList.findPosition(currentArgs.getCountdownId());
        if (pageIndex == -1) {
            pageIndex = pageCount - 1;
            if (selectedIndex <= pageIndex) {
                pageIndex = selectedIndex;
            }
        }

        // Reset so that the emit below passes isNewPage even when the index did not change, and
        // updateFrame then refills currentArgs for that page.
        currentArgs.setCountdown(null, null);
        selectedIndex = -1;
        lastSelectedIndex = -1;
        pagerAdapter.notifyDataSetChanged();
        mPageIndicator.notifyDataSetChanged();
        // The emit below pushes pageIndex through the listener that subscribeListener installed,
        // so onPageSelected runs even if the pager reports no change. It needs the subscription
        // made in onStart to exist.
        mPageIndicator.setCurrentItem(pageIndex);

        // Notify listeners of the change
        pageChangeObservable.emit(pageIndex);
    }

    @SuppressWarnings("SameParameterValue")
    public static Intent createIntent(Context context, long countdownId, String countdownTitle, int launchCondition) {
        Intent intent = new Intent(context, ViewCountdownsActivity.class);
        intent.putExtra("countdown_id", countdownId);
        intent.putExtra("countdown_title", countdownTitle);
        intent.putExtra("launch_condition", launchCondition);
        return intent;
    }

    private void updateFrame(int position, Countdown countdown) {
        App app = getApp();
        // A null countdown means an extra page or an out-of-range position.
        if (countdown == null) {
            ExtraPage extraPage = pagerAdapter.getExtraPage(position);
            if (extraPage != null) {
                mToolbarTitle.setText(extraPage.title);
            } else {
                timber.log.Timber.wtf("View countdown cannot update frame for null countdown and null extra page");
                mToolbarTitle.setText("");
            }
            mActionsFlipper.setVisibility(View.INVISIBLE);
            // With -1, getCountdown returns null, so details and edit do nothing while an extra
            // page shows.
            selectedIndex = -1;
            // Records the extra page's title, or no title if there is no page at this position.
            currentArgs.setCountdown(null, extraPage == null ? null : extraPage.title.toString());
        } else {
            mToolbarTitle.setText(countdown.getTitle());
            mActionsFlipper.setVisibility(View.VISIBLE);
            selectedIndex = position;
            DateTime time = countdown.getStartDate();
            // The date sits inside b tags and the time follows a comma, as in "<b>date</b>, time".
            // applyBoldSpans styles the text with the two producers built in onCreate and writes
            // into the reused dateSpannable.
            CharSequence formattedDate = HtmlUtils.applyBoldSpans(
                "<b>" + app.getDateFormatter().print(time) + "</b>" + ", " + app.getTimeFormatter().print(time),
                boldTitleFactory, lightTitleFactory, dateSpannable
            );
            mDateView.setText(formattedDate);
            // currentArgs now points at this countdown; refreshPages and a state save both read
            // it.
            currentArgs.setCountdown(countdown, null);
        }
    }

    private void handleIntent(Intent intent, boolean forceReload) {
        // The sticky copy is always removed, so it cannot come back on a later launch.
        currentArgs = eventBus4.removeStickyEvent(CountdownLaunchData.class);
        // The sticky copy is kept only when state is being restored; a fresh create or onNewIntent
        // reads the intent.
        if (currentArgs == null || !forceReload) {
            // No stored launch data or not restoring, so read the intent
            currentArgs = CountdownLaunchData.fromIntent(intent);
        }

        selectedIndex = -1;
        if (currentArgs.hasCountdownId()) {
            selectedIndex = pageList.findPosition(currentArgs.getCountdownId());
        }

        // An unknown id, or no id at all, falls back to the first page with a warning that names
        // the title, or the platform's untitled string when the title is empty.
        if (selectedIndex < 0 || selectedIndex >= pageList.size()) {
            String title = TextUtils.isEmpty(currentArgs.getTitle()) ? getString(android.R.string.untitled) : currentArgs.getTitle();
            ToastUtils.makeWarningToastText(this, getString(R.string.countdown_not_found_msg, title), true).show();
            selectedIndex = 0;
        }

        // On first create this runs before onStart, whose observable starts from the pager's
        // current item, so the launched page is the first one selected.
        mPageIndicator.setCurrentItem(selectedIndex);
    }

    private void showToolActions() {
        // Returns early when the tools already show, so repeated idle events do not flip again.
        if (mActionsFlipper.getCurrentView() == mToolsGroup) {
            return;
        }
        AnimationFactory.flipToNext(mActionsFlipper, AnimationFactory.FlipDirection.BOTTOM_TOP, DATE_DISPLAY_DELAY_MS);
    }

    private void showDateActions() {
        // Same guard for the date group, so repeated selections do not flip back and forth.
        if (mActionsFlipper.getCurrentView() == mDateGroup) {
            return;
        }
        AnimationFactory.flipToNext(mActionsFlipper, AnimationFactory.FlipDirection.TOP_BOTTOM, DATE_DISPLAY_DELAY_MS);
    }

    private void flipActionsBottomTop() {
        // Flips whatever child is showing; taps on the flipper itself use it.
        AnimationFactory.flipToNext(mActionsFlipper, AnimationFactory.FlipDirection.BOTTOM_TOP, DATE_DISPLAY_DELAY_MS);
    }

    private void showProgress(Disposable disposable) throws Exception {
        bannerController.pauseCurrent();
    }

    private void hideProgress(Bitmap bitmap, Throwable throwable) throws Exception {
        bannerController.resumeCurrent();
    }

    private void saveAndShareSnapshot(Bitmap bitmap) throws Exception {
        // Uses the same cache file name on every share.
        File outputFile = AppFiles.getExternalCacheFile(this, "share_countdown.png");

        // Saved as PNG at quality 100; PNG compression is lossless, so the quality value does not
        // reduce the output.
        BitmapUtils.saveBitmap(bitmap, outputFile, Bitmap.CompressFormat.PNG, 100);

        ToastUtils.makeSuccessToastRes(this, R.string.snapshot_ready, false).show();
        app.playShutterSound();

        // Attaches the countdown on screen; selectedIndex is -1 on an extra page, which makes this
        // lookup return null.
        Countdown countdown = pageList.getCountdown(selectedIndex);
        ShareDialogFragment.showShareDialogWithEntity(this, outputFile, true, countdown);
    }

    private void showCaptureError(Throwable throwable) throws Exception {
        AppDialogFragment.showThrowableDialog(
                this,
                getString(R.string.error_title_generic),
                getString(R.string.error_capturing_screenshot),
                throwable,
                null);
    }

    /**
     * An RxBinding InitialValueObservable: each subscriber first receives initialPosition, then
     * the positions reported by the listener on the indicator.
     */
    private static final class PageSelectionObservable extends com.jakewharton.rxbinding2.InitialValueObservable<Integer> {

        private final int initialPosition;
        private final com.viewpagerindicator.CirclePageIndicator pager;
        /**
         * Listener of the latest subscription; emit goes through it, so it needs a subscription to
         * have set it.
         */
        private PageSelectionListener listener;

        PageSelectionObservable(com.viewpagerindicator.CirclePageIndicator pager, int initialPosition) {
            this.pager = pager;
            this.initialPosition = initialPosition;
        }

        public static PageSelectionObservable create(com.viewpagerindicator.CirclePageIndicator pager, int initialPosition) {
            return new PageSelectionObservable(pager, initialPosition);
        }

        @Override
        protected void subscribeListener(Observer<? super Integer> observer) {
            // Passing the listener to onSubscribe ties disposal to detaching it from the
            // indicator; each new subscription replaces the stored field.
            observer.onSubscribe(listener = new PageSelectionListener(pager, observer));
            pager.setOnPageChangeListener(listener);
        }

        @Override
        protected Integer getInitialValue() {
            return initialPosition;
        }

        public void emit(int position) {
            listener.onPageSelected(position);
        }

        final static class PageSelectionListener extends io.reactivex.android.MainThreadDisposable implements ViewPager.OnPageChangeListener {

            private final com.viewpagerindicator.CirclePageIndicator pager;
            private final Observer<? super Integer> observer;

            PageSelectionListener(com.viewpagerindicator.CirclePageIndicator pager, Observer<? super Integer> observer) {
                this.pager = pager;
                this.observer = observer;
            }

            @Override
            protected void onDispose() {
                // Detaches from the indicator; MainThreadDisposable runs this on the main thread.
                pager.setOnPageChangeListener(null);
            }

            @Override
            public void onPageSelected(int position) {
                // No positions reach the observer after disposal, including those pushed by emit.
                if (!isDisposed()) {
                    observer.onNext(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * Scroll state is ignored too.
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }
    }

    public static void start(Activity source, long countdownId, String countdownTitle) {
        // Launch condition 0; the slide-in with hold pairs with the hold and slide-out that finish
        // applies.
        Intent intent = ViewCountdownsActivity.createIntent(source, countdownId, countdownTitle, 0);
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(source, R.anim.slide_left_enter, R.anim.hold);
        source.startActivity(intent, activityOptions.toBundle());
    }

    private void reloadBannerAd() {
        bannerController.show();
    }

    private void openDetails() {
        // Nothing opens unless a countdown page is selected.
        Countdown countdown = pageList.getCountdown(selectedIndex);
        if (countdown != null) {
            EventDetailsActivity.start(this, countdown, 3);
        }
    }

    private void openEdit() {
        // Allows one edit at a time; further taps are ignored until the result arrives.
        if (editSubscription != null) {
            return;
        }
        Countdown countdown = pageList.getCountdown(selectedIndex);
        if (countdown != null) {
            // targetUI is the activity instance that is current when the result arrives, which can
            // differ from this one after recreation. The page list is rebuilt only on RESULT_OK,
            // and the guard field is cleared either way.
            editSubscription = RxActivityResult.on(this)
                    .startIntent(EditCountdownActivity.createIntentForCountdown(this, countdown))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.resultCode() == Activity.RESULT_OK) {
                            result.targetUI().refreshPages();
                        }
                        result.targetUI().editSubscription = null;
                    });
        }
    }

    @Override
    public void finish() {
        // Disposed before finishing, so a late edit result no longer reaches this activity.
        if (editSubscription != null) {
            editSubscription.dispose();
            editSubscription = null;
        }
        super.finish();
        // Called after super.finish, so the exit uses the hold and slide-right animations.
        overridePendingTransition(R.anim.hold, R.anim.slide_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_countdowns);
        // ButterKnife.bind needs the content view set first, and the banner controller below needs
        // the bound ad view.
        ButterKnife.bind(this);

        // Created before the empty-list exit below, because onDestroy calls destroy on it whatever
        // happens.
        bannerController = BannerAdController.create(this, mBannerAdViewGroup);

        // Fill the countdown list
        pageList = new CountdownPageList(countdownDao);
        pageList.reload();

        // Exit if no countdowns are configured
        if (pageList.size() == 0) {
            // Finishing here skips setupToolbarAndPager and handleIntent; the platform then goes
            // on to onDestroy without calling onStart.
            finish();
            return;
        }

        // The fonts load once; each producer call wraps them in a new span object.
        Typeface boldFont = Font.ALLER_BOLD.loadTypeface(this);
        Typeface lightFont = Font.ALLER_LIGHT.loadTypeface(this);
        boldTitleFactory = () -> HtmlUtils.SpanStyle.of(new CalligraphyTypefaceSpan(boldFont));
        lightTitleFactory = () -> HtmlUtils.SpanStyle.of(new CalligraphyTypefaceSpan(lightFont));

        setupToolbarAndPager();

        // A non-null bundle means recreation, which lets handleIntent prefer the sticky launch
        // data.
        handleIntent(getIntent(), savedInstanceState != null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        bannerController.destroy();

        // Cancel any pending edit operation
        if (editSubscription != null) {
            // Also dropped here, for a destroy that does not pass through finish.
            editSubscription.dispose();
            editSubscription = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes false, so a new intent always wins over any sticky launch data.
        handleIntent(intent, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Shared menu actions get the first chance; home then closes the screen with the exit
        // animation.
        if (MenuActions.handleMenuItemClick(this, itemId)) {
            return true;
        }
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
