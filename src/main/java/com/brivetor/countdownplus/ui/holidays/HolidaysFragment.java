/*
 * Shows a year-by-year list of holidays for one country, and lets the user page between years,
 * refresh, pick a country and toggle rows in or out of their countdowns. Dependencies are set
 * through package-private fields. onCreate builds a view model shared with the activity,
 * onCreateView binds views and restores the search params from a sticky EventBus event, and
 * initSubscriptions connects view clicks and view-model streams to the private handlers. The
 * scrollPending and reloadPending flags are shared state: user actions set them, onLoadingChanged
 * reads reloadPending to choose a loading UI, and onHolidaysLoaded clears them once the new list
 * is shown. A one-minute dispatcher, activated in onVisible and deactivated in onInvisible,
 * refreshes the list.
 */
package com.brivetor.countdownplus.ui.holidays;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import lib.rx.NoOpConsumer;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import analytics.AnalyticsTracker;
import app.billing.BillingManager;
import app.countdown.DataStore;
import app.countdown.util.IconUtils;
import app.countdown.util.MenuActions;
import app.di.AppComponent;
import app.di.components.HolidaysComponent2;
import app.di.modules.screens.backgrounds.BackgroundsModule;
import app.location.LocationMonitor;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import app.permissions.CalendarPresenter;
import ui.base.LazyLoadFragment;
import ui.base.Outcome;
import ui.base.TaskScheduler;
import ui.base.ViewModelFactory;
import com.brivetor.countdownplus.ui.explore.EventDetailsActivity;
import com.brivetor.countdownplus.ui.holidays.viewmodel.HolidaysViewModel;
import com.brivetor.countdownplus.ui.holidays.model.HolidaySearchParams;
import com.brivetor.countdownplus.ui.holidays.views.HolidaysViewGroup;
import com.brivetor.countdownplus.ui.shared.lifecycle_observers.IntervalActionsDispatcher;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.victor.loading.rotate.RotateLoading;

import androidx.core.view.MenuItemCompat;

import com.annimon.stream.OptionalInt;
import com.annimon.stream.Stream;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class HolidaysFragment extends LazyLoadFragment implements HolidayRowListener {

    private static final String TAG = CountrySelectionFragment.class.getSimpleName();

    /**
     * Package-private so HolidaysFragmentInjector can assign them; viewModelFactory must be set
     * before onCreate reads it.
     */
    AppPreferences purchaseHelper;
    LocationMonitor geocoder;
    ViewModelFactory viewModelFactory;
    BillingManager limiter;
    DataStore presenter;
    App app;
    AnalyticsTracker analytics;
    EventBus eventBus;

    private Unbinder unbinder;

    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView, so
     * any delayed callback must check them for null.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;
    @BindView(R.id.holidays_view)
    HolidaysViewGroup mHolidayViewGroup;
    @BindView(R.id.paging_title) PagingTitleView mPagingTitleView;
    private HolidaysViewModel viewModel;

    /**
     * Current country and year; restored from a sticky event in onCreateView, updated by
     * onPageChanged and onCountryCodeChanged, and posted back in onSaveInstanceState.
     */
    private HolidaySearchParams holidaysSelection;
    /**
     * Both stay null until initLoadingIndicator runs, which is why setTopMenuVisible checks
     * loadingItem first.
     */
    private MenuItem loadingItem;
    private MenuItem[] topLevelItems;

    private DateTime lastRefresh = DateTime.now();
    /**
     * Both start true, so the first delivered list uses the list's own loading state and then
     * scrolls to the selected header or to the top.
     */
    private boolean scrollPending = true;
    private boolean reloadPending = true;
    /**
     * Created in onCreate; gates tutorial CTA clicks on the view model's permissions before they
     * reach onTutorialCtaClicked.
     */
    private CalendarPresenter retryTransformer;
    /**
     * Looked up from the country code in onCountryCodeChanged; while null, updateToolbar falls
     * back to the generic holidays title.
     */
    private Country selectedCountry;
    private IntervalActionsDispatcher minuteActionsDispatcher;

    @Override
    protected void inject(AppComponent appComponent) {
        // Builds the holidays component with a BackgroundsModule bound to the current activity and
        // injects this fragment through it.
        HolidaysComponent2.builder()
                .appComponent(appComponent)
                .holidaysModule(new BackgroundsModule(getActivity()))
                .build()
                .injectHolidaysFragment(this);
    }

    /**
     * Every handler wired here touches bound views, viewModel or retryTransformer, so onCreate and
     * onCreateView must have run first.
     */
    @Override
    protected void initSubscriptions(io.reactivex.disposables.CompositeDisposable sub) {

        // Subscribe to events
        sub.add(com.jakewharton.rxbinding2.view.RxView.clicks(mToolbarTitle)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onToolbarTitleClick, error -> NoOpConsumer.instance()));

        // Each ready value goes to onOfflineChanged, which either refreshes or shows the empty
        // state.
        sub.add(viewModel.observeReady()
                .subscribe(this::onOfflineChanged));

        // Collapses the state stream to active/idle and drops repeats, then debounces 256 ms on
        // the main thread; if active is followed by idle 100 ms later, only idle reaches
        // onLoadingChanged.
        sub.add(viewModel.observeState()
                .map(Outcome::isActive)
                .distinctUntilChanged()
                .debounce(256, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoadingChanged));

        // Each year emission updates the enabled state of the paging arrows and holidaysSelection.
        sub.add(viewModel.observeYear()
                .subscribe(this::onPageChanged));

        // Each country code updates holidaysSelection and the toolbar title.
        sub.add(viewModel.observeCountry()
                .subscribe(this::onCountryCodeChanged));

        // CTA clicks go through retryTransformer.bindTo, which emits the Boolean detect flag that
        // onTutorialCtaClicked receives.
        sub.add(com.jakewharton.rxbinding2.view.RxView.clicks(mHolidayViewGroup.getTutorialCtaButton())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(retryTransformer.bindTo(viewModel.getPermissions()))
                    .subscribe(this::onTutorialCtaClicked));

        // New list contents replace the adapter items and may trigger a pending scroll.
        sub.add(viewModel.observeValue()
                .subscribe(this::onHolidaysLoaded));

        // Each UiException is shown as an error toast.
        sub.add(viewModel.observeError2()
                .subscribe(this::showError));

        // Page title text
        sub.add(viewModel.observeYearTitle()
                .subscribe(com.jakewharton.rxbinding2.widget.RxTextView.text(mPagingTitleView.getTitleView())));

        // The arrows move one year; onPageChanged disables them at the view model's bounds.
        sub.add(com.jakewharton.rxbinding2.view.RxView.clicks(mPagingTitleView.getNextView())
            .subscribe(this::onNextClick));

        sub.add(com.jakewharton.rxbinding2.view.RxView.clicks(mPagingTitleView.getPrevView())
               .subscribe(this::onPrevClick));

        // A swipe refresh reloads the current selection; onLoadingChanged clears the refreshing
        // indicator when loading ends.
        sub.add(com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout.refreshes(mHolidayViewGroup.getRefreshLayout())
               .subscribe(this::onRefresh));

    }

    @Override
    protected void onInvisible() {
        // Stops the minute ticks before telling the view model the screen is hidden, so no refresh
        // fires for a hidden screen.
        minuteActionsDispatcher.deactivate();
        viewModel.onVisibilityChanged(false);
    }

    /** --------------------------------------------------------------------------------------------
     *   Lazy Visible and Invisible
     **/
    @Override
    protected void onVisible() {
        viewModel.onVisibilityChanged(true);
        // Runs after visibility is reported because updateToolbar returns early unless the
        // fragment is lazily visible.
        updateToolbar();
        minuteActionsDispatcher.activate();

        analytics.setScreenName("Holidays");
    }

    @Override
    public void onWatchButtonClick(int position, final CivilDate holiday) {
        // Both the watch toggle and the toast text use the wrapped Holiday model.
        String name = holiday.getCalendar().getName();
        final Holiday model = holiday.getCalendar();
        // Current watch state decides the direction of the toggle: a watched holiday is removed,
        // otherwise it is saved.
        boolean isWatched = viewModel.isAdded(holiday);
        final Context ctx = getContext();

        analytics.sendEvent("Holiday Row Button", "Tap", "Toggle Watch");

        if (isWatched) {
            viewModel.removeHoliday(holiday);
            ToastUtils.makeInfoToastText(ctx,
                    ctx.getString(R.string.deleted_from_countdowns_format, model.getName()),
                    true).show();

            analytics.sendEvent("Countdown Object", "Delete", model.getName());
        } else {
            viewModel.saveHoliday(holiday);
            ToastUtils.makeInfoToastText(ctx,
                    ctx.getString(R.string.added_to_countdowns_format, model.getName()),
                    true).show();

            analytics.sendEvent("Countdown Object", "Add", model.getName());
        }

        // Refreshes so the row shows its new watch state.
        viewModel.refresh(mPagingTitleView);
    }

    @Override
    public boolean onHolidayClick(int position, CivilDate holiday) {
        Holiday model = holiday.getCalendar();
        // Opens the event details screen for the wrapped Holiday; returning true marks the tap as
        // handled.
        EventDetailsActivity.start(getActivity(), model, 1);
        return true;
    }

    /* --------------------------------------------------------------------------------------------
     * Toolbar & Menu
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        // Scoped to the activity, so the same HolidaysViewModel instance is returned each time
        // this fragment is recreated in that activity.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory)
                .get(HolidaysViewModel.class);
        retryTransformer = new CalendarPresenter(this);

        Lifecycle lifecycle = getLifecycle();
        // Calls onMinuteTick every 60,000 ms on the main thread; it is added as a lifecycle
        // observer here, and ticking is switched by onVisible and onInvisible.
        minuteActionsDispatcher = IntervalActionsDispatcher
                .create("HolidaysOnMinuteActions", lifecycle,
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                        TimeUnit.MINUTES.toMillis(1),
                        this::onMinuteTick);
        lifecycle.addObserver(minuteActionsDispatcher);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.holidays_menu, menu);
        MenuActions.populateMenuIcons(getActivity(), menu);
        // Must follow inflation because it looks up items in the inflated menu.
        initLoadingIndicator(menu);
    }

    private void initLoadingIndicator(Menu menu) {
        loadingItem = menu.findItem(R.id.loading_indicator);
        // Starts hidden; the spinner animation is started once, and after that only the item's
        // visibility changes.
        loadingItem.setVisible(false);

        RotateLoading loadingRotateIcon = (RotateLoading) MenuItemCompat.getActionView(loadingItem);
        loadingRotateIcon.start();

        // Items hidden while the loading indicator is shown and shown again when it hides.
        topLevelItems = new MenuItem[]{
                menu.findItem(R.id.top_level_menu)
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.goto_today:
                goToToday();
                analytics.sendEvent("Menu", "Tap", "Goto Today");
                return true;

            default:
                // Other ids go first to MenuActions, and only reach the base class when
                // MenuActions does not handle them.
                return MenuActions.handleMenuItemClick(getActivity(), id) ||
                        super.onOptionsItemSelected(item);
        }
    }

    private void onToolbarTitleClick(Object o) throws Exception {
        // Show country selector
        showCountrySelection();
    }

    private void onMinuteTick(Long when) throws Exception {
        // Records the tick time before refreshing the current selection.
        lastRefresh = DateTime.now();

        viewModel.refresh(mPagingTitleView);
    }

    private void showError(UiException e) throws Exception {
        Context ctx = getContext();
        ToastUtils.makeErrorToast(ctx, e, true).show();
    }

    private void onNextClick(Object o) throws Exception {
        // Both flags are set so the new year's list uses the list's loading state and scrolls once
        // it arrives.
        scrollPending = true;
        reloadPending = true;
        viewModel.nextYear(mPagingTitleView);
    }

    private void onPrevClick(Object o) throws Exception {
        scrollPending = true;
        reloadPending = true;
        viewModel.previousYear(mPagingTitleView);
    }

    private void onRefresh(Object o) throws Exception {
        viewModel.refresh(mPagingTitleView);
    }

    private void onOfflineChanged(Boolean isOffline) throws Exception {
        // A true value refreshes the current selection; false leaves the list showing its empty
        // state.
        if (isOffline) {
            viewModel.refresh(mPagingTitleView);
        } else {
            mHolidayViewGroup.showEmpty();
        }
    }

    private void onLoadingChanged(Boolean loading) throws Exception {
        if (loading) {
            // A full reload uses the list's own loading state
            if (reloadPending) {
                mHolidayViewGroup.setLoadingState(true, true);
            } else {
                // Show top level loading indicator
                setTopMenuVisible(true);
            }
        } else {
            // When loading ends, all three indicators are cleared: the toolbar spinner, the list's
            // loading state and the swipe-refresh animation.
            setTopMenuVisible(false);

            mHolidayViewGroup.setLoading(false);
            mHolidayViewGroup.getRefreshLayout().setRefreshing(false);
        }
    }

    private void onPageChanged(Integer year) throws Exception {
        // Setup pagination
        mPagingTitleView.getNextView().setEnabled(year < viewModel.getMaxYear());
        mPagingTitleView.getPrevView().setEnabled(year > viewModel.getMinYear());

        // holidaysSelection is created in onCreateView, so this stream must not emit before the
        // view exists.
        holidaysSelection.setYear(year);
    }

    private void onCountryCodeChanged(String code) throws Exception {
        holidaysSelection.setCountry(code);

        // Queries the cache by code and takes a single result as the Country used for the toolbar
        // title.
        selectedCountry = (Country) presenter.getApiCacheManager().queryByCode(code)
                .unique();
        updateToolbar();
    }

    private void onTutorialCtaClicked(Boolean detect) throws Exception {
        // The app's stored country is the default; location lookup replaces it only when detection
        // is requested and location permission is granted.
        String oldCode = app.getCountry();

        String code = oldCode;
        if (detect && geocoder.hasLocationPermission()) {
            code = resolveCountryCode(oldCode);
        }

        // Applies the whole selection as a full reload, so the list's own loading state is shown.
        reloadPending = true;
        holidaysSelection.setCountry(code);
        viewModel.applyContext(holidaysSelection, mPagingTitleView);
    }

    private void onHolidaysLoaded(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> data) throws Exception {
        // Cleared before the items are set, so later loads of the same selection only show the
        // toolbar spinner.
        reloadPending = false;

        mHolidayViewGroup.setItems(data);

        // At most one scroll per pending request; restoreScrollPosition sets the flag again if the
        // view is gone when the delayed scroll runs.
        if (scrollPending) {
            scrollPending = false;
            // Runs 256 ms after the items are set.
            mHolidayViewGroup.postDelayed(this::restoreScrollPosition, 256);
        }
    }

    private void restoreScrollPosition() {
        // The view may be gone by now; the next delivery then scrolls instead.
        if (mHolidayViewGroup == null) {
            scrollPending = true;
            return;
        }
        // Scrolls to the selected header if the view model has one, otherwise to position 0.
        OptionalInt selectedHeader = viewModel.getSelectedHeader();
        if (selectedHeader.isPresent()) {
            mHolidayViewGroup.scrollToPosition(selectedHeader.getAsInt(), true);
        } else {
            mHolidayViewGroup.scrollToPosition(0, false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_holidays, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Load selection
        HolidaySearchParams holidays = eventBus.removeStickyEvent(HolidaySearchParams.class);
        if (holidays != null) {
            holidaysSelection = holidays;
        } else {
            holidaysSelection = new HolidaySearchParams();
        }

        // Row taps and watch-button clicks come back to this fragment's HolidayRowListener
        // methods.
        mHolidayViewGroup.setListener(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the four bound views back to null; calling unbind a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (holidaysSelection != null) {
            // The selection is carried across recreation as a sticky EventBus event rather than in
            // the Bundle.
            eventBus.postSticky(holidaysSelection);
        }
    }

    private void setTopMenuVisible(boolean shouldShowMenu) {
        // Does nothing until the menu exists or when the indicator is already in the requested
        // state, so two loading emissions in a row change the menu only once.
        if (loadingItem != null && loadingItem.isVisible() != shouldShowMenu) {
            if (shouldShowMenu) {
                // Hide other items
                Stream.of(topLevelItems)
                         .forEach(item -> item.setVisible(false));
                loadingItem.setVisible(true);
            } else {
                // Show other items
                loadingItem.setVisible(false);
                Stream.of(topLevelItems)
                        .forEach(item -> item.setVisible(true));
            }
        }
    }

    private void selectCountry(Country country) {
        // Switching to a country other than the app's stored one needs a consumed credit or the
        // full edition; tryConsumeCredit is evaluated first and only when the country differs.
        if (!app.getCountry().equalsIgnoreCase(country.getCode()) &&
                !purchaseHelper.tryConsumeCredit() &&
                !limiter.isFullEditionOwned()) {

            FragmentActivity activity = getActivity();
            // When blocked, an upgrade prompt is scheduled only if the activity is a
            // TaskScheduler; otherwise the selection is dropped.
            if (activity instanceof TaskScheduler) {
                TaskScheduler scheduler = (TaskScheduler) activity;
                // The scheduled task holds the fragment only weakly and does nothing once the
                // fragment has been collected.
                final WeakReference<HolidaysFragment> weakRef = new WeakReference<>(this);
                scheduler.schedule(R.string.upgrade_to_full_all_holidays, () -> {
                    HolidaysFragment ref = weakRef.get();
                    if ((ref == null)) {
                        return;
                    }

                    // Reruns the whole check, so the switch happens only once a credit or the full
                    // edition is available.
                    ref.selectCountry(country);
                });
            }
        } else {
            // An allowed switch reloads the list and scrolls once it arrives.
            scrollPending = true;
            reloadPending = true;
            viewModel.selectCountry(country.getCode(), mPagingTitleView);
        }
    }

    private void showCountrySelection() {
        FragmentActivity activity = getActivity();

        final WeakReference<HolidaysFragment> weakRef = new WeakReference<>(this);
        // Preselects the current country code, or null when there is no selection; the callback
        // reaches the fragment through a weak reference and always dismisses the dialog.
        CountrySelectionFragment dialog = CountrySelectionFragment.newInstance(
                holidaysSelection != null ? (String) holidaysSelection.getCountry().orElse(null) : null,
                (dialog1, country) -> {
                    HolidaysFragment ref = weakRef.get();
                    if (ref != null) {
                        ref.selectCountry(country);
                    }

                    dialog1.dismiss();
                });
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    private void updateToolbar() {
        // Skipped while the fragment is not lazily visible; onVisible calls it again.
        if (!isLazyVisible()) { return; }

        Activity act = getActivity();

        ActionBar actionBar = setupToolbar(mToolbar);
        if (actionBar != null) {
            // The home indicator is replaced with a grey cog icon sized for the action bar.
            actionBar.setHomeAsUpIndicator(new IconDrawable(act, FontAwesomeIcons.fa_cog)
                    .actionBarSize()
                    .colorRes(R.color.grey_control));
        }

        // Without a country only the plain title is shown; with one, a flag icon and a down-angle
        // icon suffix mark the title as a selector.
        if (!holidaysSelection.getCountry().isPresent()) {
            setTitle(mToolbarTitle, act.getString(R.string.title_holidays));
        } else {
            String code = (String) holidaysSelection.getCountry().get();
            Drawable icon = IconUtils.flagDrawableForCode(act, code);
            String title;
            if (selectedCountry == null) {
                title = act.getString(R.string.title_holidays);
            } else {
                title = selectedCountry.getName();
            }

            applyToolbarTitle(mToolbarTitle, title, " {fa-angle-down baseline}", icon);
        }
    }

    private String resolveCountryCode(String code) {
        Address lastAddress = geocoder.getLastAddress();
        // Keeps the fallback code when there is no last address or its country code is empty;
        // otherwise lowercases it with Locale.US, so "DE" becomes "de".
        if (lastAddress == null) { return code; }

        if (!TextUtils.isEmpty(lastAddress.getCountryCode())) {
            code = lastAddress.getCountryCode().toLowerCase(Locale.US);
        }

        return code;
    }

    private void goToToday() {
        // If the current list already has a selected header, it scrolls there directly; otherwise
        // it selects the current year and sets scrollPending so the loaded list scrolls.
        if (viewModel.getSelectedHeader().isPresent()) {
            mHolidayViewGroup.scrollToPosition(viewModel.getSelectedHeader().getAsInt(), true);
            return;
        }

        scrollPending = true;
        // reloadPending is not set here, so this load shows the toolbar spinner instead of the
        // list's loading state.
        viewModel.selectYear(DateTime.now().getYear(), mPagingTitleView);
    }

    public static HolidaysFragment newInstance() {
        return new HolidaysFragment();
    }
}
