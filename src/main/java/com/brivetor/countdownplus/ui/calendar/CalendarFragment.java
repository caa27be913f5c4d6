/*
 * Shows one month of calendar events in a list. The user can page between months, pull to refresh,
 * open an event in a calendar app, and add or remove an event as a countdown. Dependencies are
 * injected first, the shared CalendarViewModel is taken in onCreate, and the views are bound in
 * onCreateView; initSubscriptions then connects the view-model streams and the view clicks to the
 * handlers below. The month on screen lives in a CalendarMonth, which is posted as a sticky
 * EventBus event on save and taken back when the view is rebuilt. The initialLoad flag makes the
 * next list delivery scroll to the header selection or to the top.
 */
package com.brivetor.countdownplus.ui.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.loader.CalendarViewModel;
import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;
import com.brivetor.countdownplus.ui.calendar.model.CalendarMonth;
import com.brivetor.countdownplus.ui.calendar.views.CalendarViewGroup;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.lifecycle_observers.IntervalActionsDispatcher;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.victor.loading.rotate.RotateLoading;

import analytics.AnalyticsTracker;
import ui.base.LazyLoadFragment;
import ui.base.Outcome;
import ui.base.ViewModelFactory;
import app.di.AppComponent;
import app.di.components.CalendarFragmentComponentImpl;
import app.di.modules.screens.settings.SettingsModule;
import app.countdown.util.MenuActions;
import app.permissions.CalendarPresenter;

import com.annimon.stream.OptionalInt;
import com.annimon.stream.Stream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * Implements CalendarRowActions so the calendar view group, given this fragment in onCreateView,
 * can hand row clicks and watch toggles back to it.
 */
public class CalendarFragment extends LazyLoadFragment implements CalendarRowActions {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_title) ToolbarTitle mToolbarTitle;
    @BindView(R.id.calendar_view) CalendarViewGroup mCalendarViewGroup;
    @BindView(R.id.paging_title) PagingTitleView mPagingTitleView;

    /**
     * These three fields are package-private so CalendarFragmentInjector can assign them; they
     * stay null until injection runs, and onCreate and onCreateView use them.
     */
    ViewModelFactory viewModelFactory;
    EventBus eventBus;
    AnalyticsTracker analytics;

    private Unbinder unbinder;
    /**
     * Holds the month that onTodayChanged loads; updateNavigationButtons keeps it current and
     * onCreateView may restore it from the sticky event.
     */
    private CalendarMonth calendarStore;
    /**
     * Holds the loading_indicator menu item, whose action view is a spinning RotateLoading;
     * setGotoTodayVisible shows it in place of menuItems while loading.
     */
    private MenuItem gotoTodayItem;
    private CalendarPresenter presenter;
    private IntervalActionsDispatcher minuteActionsDispatcher;
    private CalendarViewModel viewModel;
    private MenuItem[] menuItems;
    private DateTime lastUpdated = DateTime.now();
    /**
     * Starts true so the first list delivered is scrolled into place by showEvents.
     */
    private boolean initialLoad = true;

    public static CalendarFragment newInstance(){
        return new CalendarFragment();
    }

    @Override
    protected void inject(AppComponent appComponent) {
        // Builds the screen's component from the app component and fills the injected fields
        // through it.
        CalendarFragmentComponentImpl.builder()
                .appComponent(appComponent)
                .calendarModule(new SettingsModule(getActivity()))
                .build()
                .injectCalendarFragment(this);
    }

    /**
     * Reads both the view model and the bound views, so it needs onCreate and onCreateView to have
     * run first.
     */
    @Override
    protected void initSubscriptions(CompositeDisposable disposables) {

        // -- Load stuff -----------------------------------------------------

        disposables.add(viewModel.observeReadyToLoad().subscribe(this::onTodayChanged));

        // A load that starts and ends within 256 ms shows no spinner. For example, active at 0 ms
        // and inactive at 100 ms lets only false through at about 356 ms.
        disposables.add(viewModel.observeState()
                .map(Outcome::isActive)
                .distinctUntilChanged()
                .debounce(256L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onLoadingChanged));

        // Each new month start updates the paging arrows and records the month in calendarStore.
        disposables.add(viewModel.observeMonthStart().subscribe(this::updateNavigationButtons));

        // A click on the tutorial button first goes through TutorialCtaMapper, which turns the
        // calendar on in the view model, then through the presenter's permission step, which
        // yields the Boolean passed to onCalendarPermission.
        disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(mCalendarViewGroup.getTutorialCtaButton())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new TutorialCtaMapper(this))
                .compose(presenter.bindTo(viewModel.getPermissions()))
                .subscribe(this::onCalendarPermission));


        // -- Data Displays --------------------------------------------------

        disposables.add(viewModel.observeValue().subscribe(this::showEvents));

        disposables.add(viewModel.observeLoadError().subscribe(this::showError));

        // Pushes each month title straight into the paging title's text view.
        disposables.add(viewModel.observeMonthTitle().subscribe(com.jakewharton.rxbinding2.widget.RxTextView.text(mPagingTitleView.getTitleView())));


        // -- UI Actions -----------------------------------------------------

        disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(mPagingTitleView.getNextView()).subscribe(this::onNextClicked));

        disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(mPagingTitleView.getPrevView()).subscribe(this::onPrevClicked));

        // Pull-to-refresh reloads the current month without setting initialLoad, so the list keeps
        // its scroll position.
        disposables.add(com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout.refreshes(mCalendarViewGroup.getRefreshLayout()).subscribe(this::onRefresh));

    }

    @Override
    protected void onInvisible() {
        // Stops the minute reloads while hidden; onVisible turns them back on.
        minuteActionsDispatcher.deactivate();
        viewModel.setActive(false);
    }

    @Override
    protected void onVisible() {
        viewModel.setActive(true);
        // The toolbar is set up each time the fragment becomes visible; setupToolbar does nothing
        // unless isLazyVisible is true.
        setupToolbar();
        minuteActionsDispatcher.activate();

        analytics.setScreenName("Calendar Events");
    }

    @Override
    public void onRowWatchToggled(int position, CalendarEvent event) {
        String eventName = event.title;
        // The watched state is read before anything changes, so the opposite action, its toast and
        // its analytics event are chosen.
        boolean isWatched = viewModel.isWatched(event);

        Context context = getContext();

        analytics.sendEvent(
                "Calendar Row Button",
                "Tap",
                "Toggle Watch"
        );

        if (isWatched) {
            viewModel.unwatch(event);

            ToastUtils.makeInfoToastText(context, context.getString(R.string.deleted_from_countdowns_format, event.title), true).show();
            analytics.sendEvent(
                    "Countdown Object",
                    "Delete",
                    event.title
            );
        } else {
            viewModel.watch(event);

            ToastUtils.makeInfoToastText(context, context.getString(R.string.added_to_countdowns_format, event.title), true).show();
            analytics.sendEvent(
                    "Countdown Object",
                    "Add",
                    event.title
            );
        }
    }

    @Override
    public boolean isRowWatched(int position, CalendarEvent event) {
        // Delegates to the view model; the row position is not used.
        return viewModel.isWatched(event);
    }

    // -----------------------------------------------------------------------------------
    // Menu
    // -----------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Scoped to the activity, so any fragment of that activity asking this way gets the same
        // instance, and it is kept across configuration changes.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(CalendarViewModel.class);
        presenter = new CalendarPresenter(this);

        Lifecycle lifecycle = getLifecycle();
        // Registers a lifecycle observer that calls onMinuteTick every 60,000 ms on the main
        // thread, while it is active between onVisible and onInvisible.
        lifecycle.addObserver(minuteActionsDispatcher = IntervalActionsDispatcher.create("CalendarOnMinuteActions", lifecycle, AndroidSchedulers.mainThread(),
                TimeUnit.MINUTES.toMillis(1), this::onMinuteTick));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.calendar_menu, menu);
        MenuActions.populateMenuIcons(getActivity(), menu);

        // Must follow the inflation, because initMenuItems looks up items that exist only after
        // it.
        initMenuItems(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Resets the Facebook item's icon each time the menu is prepared.
        MenuActions.setMenuIcon(getActivity(), menu, R.id.instructions_facebook, IoniconsIcons.ion_social_facebook, R.color.grey_control);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int itemId = item.getItemId();
        // The goto_today and instructions_facebook items are handled here and consume the tap. Any
        // other item goes first to MenuActions and then, if that did not handle it, to the
        // superclass.
        switch (itemId){
            case R.id.goto_today:
                gotoToday();
                analytics.sendEvent("Menu", "Tap", "Goto Today");
                return true;
            case R.id.instructions_facebook:
                showFacebookDialog();
                return true;

            default:
                result = MenuActions.handleMenuItemClick(getActivity(), itemId);
                if(!result) {
                    result = super.onOptionsItemSelected(item);
                }
                break;
        }

        return result;
    }

    // -----------------------------------------------------------------------------------
    // Views
    // -----------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Removing the sticky event both takes the saved month and clears it, so it is used only
        // once; without it a fresh CalendarMonth is made.
        CalendarMonth savedStore = eventBus.removeStickyEvent(CalendarMonth.class);
        if (savedStore != null){
            calendarStore = savedStore;
        } else {
            calendarStore = new CalendarMonth();
        }

        mCalendarViewGroup.setListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why delayed work such as scrollToNowIfNeeded checks them
        // for null.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (calendarStore != null){
            // Stored as a sticky event so the next onCreateView can take the same month back;
            // EventBus keeps only the latest sticky event of each type.
            eventBus.postSticky(calendarStore);
        }
    }

    @Override
    public boolean onRowClicked(int position, CalendarEvent event) {
        String eventName = event.title;
        analytics.sendEvent("Calendar Row", "OutClick", event.title);

        try {
            // A custom app named by the event is tried first, then any calendar app; if neither
            // starts, a warning toast is shown. Because the method always returns true, the click
            // counts as consumed.
            boolean wasHandled = openCustomEventApp(event);
            if (!wasHandled) wasHandled = openCalendarApp(event);

            if (!wasHandled){
                ToastUtils.makeWarningToastRes(getContext(), R.string.error_viewing_calendar_event, true).show();
            }
        } catch (Exception e){
            timber.log.Timber.wtf(e, "Error launching calendar activity");
            analytics.logException(e, "Launch view calendar activity");
        }

        return true;
    }


    // -----------------------------------------------------------------------------------
    // Main actions
    // -----------------------------------------------------------------------------------

    private void gotoToday() {
        // With a header selection in the current list, it scrolls there with animation; otherwise
        // it loads the current month and sets initialLoad so that the new list scrolls.
        if (viewModel.getHeaderSelection().isPresent()){
            mCalendarViewGroup.scrollToPosition(viewModel.getHeaderSelection().getAsInt(), true);
        } else {
            initialLoad = true;
            viewModel.loadMonth(DateTime.now(), mPagingTitleView);
        }
    }

    // -----------------------------------------------------------------------------------
    // Subscriptions
    // -----------------------------------------------------------------------------------

    Object confirmTutorial(Object o) throws Exception {
        viewModel.setCalendarEnabled(true);
        return o;
    }

    private void onCalendarPermission(Boolean allowed) throws Exception {
        // Only a denial shows a warning.
        if (!allowed){
            ToastUtils.makeWarningToastRes(getContext(), R.string.error_calendar_not_permitted, true).show();
        }

        // Regardless of success or fails attempt to refresh the events
        viewModel.loadPermissions();
    }

    private void showEvents(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> events) throws Exception {
        mCalendarViewGroup.showItems(events);

        // The flag is cleared before scheduling, so later deliveries, such as minute-tick reloads,
        // do not scroll again. The scroll runs 256 ms later on the view's queue.
        if (initialLoad){
            initialLoad = false;
            mCalendarViewGroup.postDelayed(this::scrollToNowIfNeeded, 256);
        }
    }

    private void scrollToNowIfNeeded() {
        // The view may be gone by now; the next delivery then scrolls instead.
        if (mCalendarViewGroup == null) {
            initialLoad = true;
            return;
        }
        // With a header selection the list scrolls there with animation; with none it jumps to the
        // top without animation.
        OptionalInt scrollTarget = viewModel.getHeaderSelection();
        if (scrollTarget.isPresent()) {
            mCalendarViewGroup.scrollToPosition(scrollTarget.getAsInt(), true);
        } else {
            mCalendarViewGroup.scrollToPosition(0, false);
        }
    }

    private void showError(UiException throwable) throws Exception {
        ToastUtils.makeErrorToast(getContext(), throwable, true).show();
    }

    /**
     * Fed by observeReadyToLoad. True loads the month held in calendarStore; false shows the view
     * group's error state, told whether the view model is active.
     */
    private void onTodayChanged(Boolean isToday) throws Exception {
        if (isToday) {
            viewModel.loadMonth(calendarStore.getMonth(), mPagingTitleView);
        } else {
            mCalendarViewGroup.showError(viewModel.isActive());
        }
    }

    private void onNextClicked(Object o) throws Exception {
        // Set before paging so the new month's list gets scrolled once it arrives.
        initialLoad = true;
        viewModel.nextMonth(mPagingTitleView);
    }

    private void onPrevClicked(Object o) throws Exception {
        initialLoad = true;
        viewModel.previousMonth(mPagingTitleView);
    }

    private void onRefresh(Object o) throws Exception {
        viewModel.reloadMonth(mPagingTitleView);
    }

    private void onMinuteTick(Long tick) throws Exception {
        // Records the tick time, then reloads the month in place without setting initialLoad.
        lastUpdated = DateTime.now();
        viewModel.reloadMonth(mPagingTitleView);
    }


    // -----------------------------------------------------------------------------------
    // UI Controls
    // -----------------------------------------------------------------------------------

    private void setupToolbar() {
        if (!isLazyVisible()) return;

        Activity activity = getActivity();

        ActionBar actionBar = setupToolbar(mToolbar);
        if (actionBar != null) {
            // The home indicator is drawn as a cog icon at action bar size in the grey control
            // color.
            actionBar.setHomeAsUpIndicator(new IconDrawable(activity, FontAwesomeIcons.fa_cog)
                    .actionBarSize()
                    .colorRes(R.color.grey_control));
        }

        if (calendarStore.getMonth() == null) {
            setTitle(mToolbarTitle, activity.getString(R.string.title_calendars));
        } else {
            setTitle(mToolbarTitle, activity.getString(R.string.title_calendars));
        }
    }

    private void initMenuItems(Menu menu) {
        // Starts hidden, with its spinner already running, so showing the item is all it takes to
        // display a moving indicator.
        gotoTodayItem = menu.findItem(R.id.loading_indicator);
        gotoTodayItem.setVisible(false);
        RotateLoading loading = (RotateLoading) MenuItemCompat.getActionView(gotoTodayItem);
        loading.start();

        // These are the items hidden while the loading spinner is shown and restored afterwards.
        menuItems = new MenuItem[]{
                menu.findItem(R.id.top_level_menu),
                menu.findItem(R.id.instructions_facebook)
        };
    }

    private void onLoadingChanged(Boolean isLoading) throws Exception {
        if (isLoading) {
            setGotoTodayVisible(true);
        } else {
            setGotoTodayVisible(false);
            // Also ends the swipe-refresh indicator, so a pull-to-refresh finishes when loading
            // stops.
            mCalendarViewGroup.getRefreshLayout().setRefreshing(false);
        }
    }

    private void updateNavigationButtons(DateTime dateTime) throws Exception {
        // The comparisons are strict: a month start equal to the max date disables next, and one
        // equal to the min date disables prev.
        mPagingTitleView.getNextView().setEnabled(dateTime.isBefore(viewModel.getMaxDate()));
        mPagingTitleView.getPrevView().setEnabled(dateTime.isAfter(viewModel.getMinDate()));

        // Saving the month here is what onSaveInstanceState later posts and what onTodayChanged
        // reloads.
        calendarStore.setMonth(dateTime);
    }


    // -----------------------------------------------------------------------------------
    // Row Actions
    // -----------------------------------------------------------------------------------

    private boolean openCalendarApp(CalendarEvent event){
        PackageManager packageManager = getContext().getPackageManager();
        if (packageManager == null) {
            timber.log.Timber.w("Null package manager");
            return false;
        }

        Uri baseUri = ContentUris.withAppendedId(Events.CONTENT_URI, event.baseEventId);
        Intent intent = new Intent(Intent.ACTION_VIEW, baseUri);
        // With no activity able to view that URI, it returns false so onRowClicked can show its
        // warning.
        ResolveInfo componentInfo = packageManager.resolveActivity(intent, 0);
        if (componentInfo == null) {
            return false;
        }

        try {
            startActivity(intent);
            return true;
        } catch (Exception e){
            timber.log.Timber.wtf(e, "Error launching calendar activity");
            analytics.logException(e, "Launch view calendar activity");
            return false;
        }
    }

    private boolean openCustomEventApp(CalendarEvent event){
        // Both the package and the custom URI must be non-empty before a custom app is tried.
        if (TextUtils.isEmpty(event.customAppPackage) || TextUtils.isEmpty(event.customAppUri)){
            return false;
        }

        String customAppUri = event.customAppUri;
        String customAppPackage = event.customAppPackage;

        PackageManager packageManager = getContext().getPackageManager();
        if (packageManager == null) {
            timber.log.Timber.w("Null package manager");
            return false;
        }

        /*
         Check if the custom app exists.
         */
        ApplicationInfo appInfo;
        try {
            // This lookup throws when the package is not installed, which is caught and treated as
            // not handled.
            appInfo = packageManager.getApplicationInfo(event.customAppPackage, 0);
        } catch (Exception e){
            timber.log.Timber.w(e, "Error searching for app on device");
            return false;
        }

        if (appInfo == null){
            return false;
        }

        Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, event.baseEventId);
        // These strings are CalendarContract's handle-custom-event action and its custom-app-URI
        // and begin-time extras; setPackage limits the intent to the named app. The begin time is
        // the event start in epoch milliseconds.
        Intent intent = new Intent("android.provider.calendar.action.HANDLE_CUSTOM_EVENT", eventUri);
        intent.setPackage(event.customAppPackage);
        intent.putExtra("customAppUri", event.customAppUri);
        intent.putExtra("beginTime", event.start.getMillis());

        ResolveInfo componentInfo = packageManager.resolveActivity(intent, 0);
        if (componentInfo == null) {
            return false;
        }

        try {
            startActivityForResult(intent, 0);
            return true;
        } catch (Exception e){
            analytics.logException(e, "Launch view calendar via custom activity");
            return false;
        }
    }


    // -----------------------------------------------------------------------------------
    // UI Actions
    // -----------------------------------------------------------------------------------
    private void setGotoTodayVisible(boolean visible) {
        // Does nothing before the menu exists, when gotoTodayItem is null, or when the item
        // already has the requested visibility. Otherwise it swaps the spinner with menuItems.
        if (gotoTodayItem != null && gotoTodayItem.isVisible() != visible) {
            if (visible) {
                Stream.of(menuItems).forEach(item -> item.setVisible(false));
                gotoTodayItem.setVisible(true);
            } else {
                gotoTodayItem.setVisible(false);
                Stream.of(menuItems).forEach(item -> item.setVisible(true));
            }
        }
    }

    private void showFacebookDialog() {
        FragmentActivity activity = getActivity();
        String message = getString(R.string.facebook_events_explanation);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(activity, R.string.facebook_events);
        builder.setIcon(IoniconsIcons.ion_social_facebook);
        builder.setIconColor(R.color.social_facebook);
        builder.setMessage(message);
        // The tutorial action opens the Facebook calendar tutorial URL from the app's config
        // manager with a view intent; the cancel action has no callback.
        builder.addAction(new AppDialog.DialogAction(R.string.tutorial, () -> {
            App app = App.from(activity);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getConfigManager().getFacebookCalendarTutorialUrl()));
            activity.startActivity(intent);
        }));
        builder.addAction(new AppDialog.DialogAction(android.R.string.cancel, null));

        AppDialogFragment.showDialog(fragmentManager, builder);
    }
}
