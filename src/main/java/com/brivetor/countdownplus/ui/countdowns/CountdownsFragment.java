/*
 * Shows the countdown list screen, driven by a presenter shared across the host activity whose
 * section lists, loading flags and errors are wired to views in initSubscriptions. The base class
 * runs that method with its own disposable container. Visibility callbacks gate shared state:
 * onVisible marks the presenter active, registers for EventBus events and starts a one-minute tick
 * that re-stamps lastRefreshTime and reloads, and onInvisible undoes each step. As the app bar
 * collapses or loading starts, the toolbar changes its title fade, icon tint and loading spinner.
 * Long-press, delete, edit-with-image and backup flows run through dialogs, activity results and
 * Rx chains, and each calls back into the presenter to reload.
 */
package com.brivetor.countdownplus.ui.countdowns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.auth.LoginActivity;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownSections;
import com.brivetor.countdownplus.ui.countdowns.presenter.CountdownsPresenter;
import com.brivetor.countdownplus.ui.countdowns.views.CountdownsViewGroup;
import com.brivetor.countdownplus.ui.main.AppBarStateListener;
import com.brivetor.countdownplus.ui.main.DialogConfig;
import com.brivetor.countdownplus.ui.more.ProfileActivity;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.lifecycle_observers.IntervalActionsDispatcher;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.palette.PaletteLoader;
import com.brivetor.countdownplus.ui.shared.views.AppBarLayoutBehaviorEx;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.views.ProfileHeaderView;
import app.di.AppComponent;
import app.di.components.CountdownsFragmentComponentImpl;
import app.di.modules.screens.detail.DetailModule;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.ColorUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.victor.loading.rotate.RotateLoading;

import analytics.AnalyticsTracker;
import backup.NullableLong;
import backup.Placeholder;
import backup.BackupManager;
import app.countdown.DataStore;
import app.countdown.CountdownManager;
import e.c.a.i.events.draft.EventDraft;
import app.prefs.adapters.AppPreferences;
import app.account.auth.AccountManager;
import app.account.auth.FlagHolder;
import app.billing.BillingManager;
import app.billing.PurchaseEvent;
import app.countdown.util.MenuActions;
import app.permissions.CalendarPresenter;
import ui.base.Outcome;
import ui.base.ViewModelFactory;
import ui.base.LazyLoadFragment;
import lib.rx.NoOpConsumer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Receives row callbacks from the list view group as its CountdownActionListener, which
 * onCreateView registers through setListener.
 */
public class CountdownsFragment extends LazyLoadFragment
        implements CountdownActionListener {

    @Inject App app;
    @Inject Activity hostActivity;
    @Inject EventBus eventBus;

    @Inject ViewModelFactory viewModelFactory;

    @Inject ConfigManager configManager;
    @Inject BillingManager billingManager;
    /**
     * Read only in showBackupDialog, for the time of the last completed backup.
     */
    @Inject AppPreferences backupStore;
    @Inject AccountManager authManager;
    @Inject AnalyticsTracker analytics;

    @Inject DataStore countdownStore;
    @Inject BackupManager backupManager;

    /**
     * Mirrors the toolbar title's current visibility. updateToolbarTitle compares against it to
     * skip repeat animations, and both the settings icon tint and the menu tint read it.
     */
    private boolean titleVisible = false;
    /**
     * Set from each emitted section list. setLoading uses it to choose between the toolbar spinner
     * (rows already shown) and the list view's own loading state (empty list).
     */
    private boolean hasCountdowns = false;

    private CountdownsPresenter viewModel;
    private IntervalActionsDispatcher minuteActionsDispatcher;

    /**
     * Non-null only while the long-press bottom sheet is showing. The dismiss listener clears it,
     * and onItemLongClick refuses to open a second sheet until then.
     */
    private BottomSheetDialog contextDialog = null;
    /**
     * Both this and loadingIndicator stay null until onCreateOptionsMenu runs initMenuItems, so
     * setMenuItemsVisible checks loadingIndicator before touching either.
     */
    private MenuItem[] menuItems;
    private MenuItem loadingIndicator;

    @BindView(R.id.toolbar_title) ToolbarTitle mToolbarTitle;
    @BindView(R.id.appbar) AppBarLayout mAppBarLayout;
    @BindView(R.id.countdowns_view) CountdownsViewGroup mCountdownsViewGroup;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.profile_header) ProfileHeaderView mProfileHeaderView;

    //Manually populated in code.
    private ActionBar actionBar;
    /**
     * Released in onDestroyView so the ButterKnife bindings do not outlive the view.
     */
    private Unbinder unbinder;
    private IconDrawable settingsIcon;
    /**
     * The platform's short animation time, read in onCreateView and used for the title fade.
     */
    private int animationDuration;

    private CalendarPresenter permissionsHelper;
    /**
     * The reference instant passed to every presenter refresh and to showCountdowns. Only
     * updateCurrentTime moves it forward, so deletes, sample loads and image saves reuse the time
     * of the last tick.
     */
    private DateTime lastRefreshTime = DateTime.now();

    //region LazyLoadFragment
    @Override
    protected void inject(AppComponent appComponent) {
        // Builds the screen's DI component from the app component plus a DetailModule bound to the
        // host activity, then fills this fragment's @Inject fields. Every injected field is null
        // until this runs.
        CountdownsFragmentComponentImpl.Builder builder = CountdownsFragmentComponentImpl.builder();
        builder.appComponent(appComponent);
        builder.countdownsModule(new DetailModule(getActivity()));
        builder.build().injectCountdownsFragment(this);
    }

    /**
     * Reads viewModel from onCreate and the bound list view from onCreateView, so it needs both to
     * have run first.
     */
    @Override
    protected void initSubscriptions(CompositeDisposable subscriptions) {
        // Five streams share one container. Section lists go to onCountdownsLoaded. App bar
        // expansion combines "has sections" with full-edition ownership, which is read once here,
        // so a later purchase does not re-emit through this chain. Loading flags are de-duplicated
        // and debounced by 256 ms, so a load that goes true and then false within 256 ms emits
        // only false and never flashes a spinner. Fetch errors are wrapped and shown as a dialog.
        // Tutorial button clicks open the get-started dialog.
        subscriptions.addAll(

                viewModel.observeValue()
                        .subscribe(
                                this::onCountdownsLoaded,
                                NoOpConsumer.noOpError()
                        ),

                Observable.combineLatest(
                        viewModel.observeValue().map(sections -> !sections.isEmpty()),
                        Observable.just(billingManager.isFullEditionOwned()),
                        this::canBackup
                ).distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setAppBarExpanded, NoOpConsumer.noOpError()),

                viewModel.observeState()
                        .map(Outcome::isActive)
                        .distinctUntilChanged()
                        .debounce(256, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(this::setLoading),

                viewModel.observeError()
                        .map(this::createFetchError)
                        .subscribe(this::showError),

                RxView.clicks(mCountdownsViewGroup.getTutorialCtaButton())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTutorialCtaClicked)
        );
    }

    /**
     * Reverses onVisible: it stops the minute tick, stops EventBus delivery and marks the
     * presenter inactive, so no ticks or events reach a hidden screen.
     */
    @Override
    protected void onInvisible() {
        minuteActionsDispatcher.deactivate();
        eventBus.unregister(this);
        viewModel.setActive(false);
    }

    /**
     * The toolbar is configured here rather than in onCreateView, so actionBar stays null until
     * the screen is first visible. Registration pairs with the unregister in onInvisible, because
     * EventBus throws if the same subscriber registers twice. updateCurrentTime reloads at once
     * instead of waiting up to a minute for the first tick.
     */
    @Override
    protected void onVisible() {
        viewModel.setActive(true);

        setupToolbar();
        eventBus.register(this);
        updateCurrentTime();
        minuteActionsDispatcher.activate();
        analytics.setScreenName("Countdowns List");
    }

    /**
     * Overrides the base reset hook to open the profile screen.
     */
    @Override public void onReset() {
        ProfileActivity.start(getActivity());
    }
    //endregion

    //region onCreate
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        //Acquire viewmodel from parent activity.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(CountdownsPresenter.class);

        // Created once per fragment and used by requestStoragePermission.
        permissionsHelper = new CalendarPresenter(this);

        //Construct a minute actions dispatcher, bound to the lifecycle.
        Lifecycle lifecycle = getLifecycle();
        // While activated, calls onMinuteTick every 60,000 ms on the main thread. onVisible and
        // onInvisible toggle activation, and registering it as a lifecycle observer below also
        // hands it this fragment's lifecycle events.
        minuteActionsDispatcher = IntervalActionsDispatcher.create(
                "CountdownsOnMinuteActions",
                lifecycle,
                AndroidSchedulers.mainThread(),
                TimeUnit.MINUTES.toMillis(1),
                this::onMinuteTick
        );
        lifecycle.addObserver(minuteActionsDispatcher);
    }
    //endregion

    //region onCreateView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_countdowns, container, false);
        // Must run before any @BindView field is used; the listener, icon and header setup below
        // depend on it.
        unbinder = ButterKnife.bind(this, root);

        mCountdownsViewGroup.setListener(this);

        Activity activity = getActivity();
        Resources activityResources = activity.getResources();

        //Create settings icon reference.
        settingsIcon = new IconDrawable(activity, FontAwesomeIcons.fa_cog)
                .actionBarSize()
                .colorRes(R.color.grey_control);

        animationDuration = activityResources.getInteger(android.R.integer.config_shortAnimTime);

        // App bar state changes drive the title fade: states 0 and 2 hide the title and state 1
        // shows it. setTitleVisible ignores repeats, so only real transitions animate.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
                AppBarStateListener.stateName(state);
                switch (state) {
                    case 0:
                    case 2:
                        setTitleVisible(false);
                        break;

                    case 1:
                        setTitleVisible(true);
                        break;
                }
            }
        });

        // Lets the profile header read account details from the injected account manager.
        mProfileHeaderView.setAccount(authManager);

        // Passes always=true so the title starts fully transparent even though titleVisible
        // already equals false. The icon update here has no effect until setupToolbar has stored
        // actionBar.
        updateToolbarTitle(false, true);
        updateToolbarIcon();

        return root;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the superclass call; bound views must not be touched after this.
        unbinder.unbind();
    }

    private void setupToolbar() {
        // Keeps the action bar so that updateToolbarIcon can swap the home indicator later.
        actionBar = setupToolbar(mToolbar);

        Activity activity = getActivity();
        // The subtitle is an Iconify icon token rendered by the title view.
        setTitleWithSubtitle(mToolbarTitle, activity.getString(R.string.title_countdown), "{fa-plus 90%}");
        mToolbarTitle.setEnabled(false);
    }
    //endregion

    //region state handling
    private void refreshSyncState() {
        // Sync is enabled only when the full edition is owned and a user is logged in. This runs
        // after every list load and on purchase and login events.
        mCountdownsViewGroup.setSyncEnabled(billingManager.isFullEditionOwned() && authManager.isLoggedIn(), 0);
    }

    /**
     * Combiner for the app-bar chain: expansion needs rows, the purchase and a stored local
     * profile. For example, owned with a profile but no sections gives false, and the bar
     * collapses.
     */
    private Boolean canBackup(Boolean hasCountdowns, Boolean purchased) throws Exception {
        return hasCountdowns && purchased && (authManager.getLocalProfile() != null);
    }
    //endregion

    //region Subscription handling
    private void onTutorialCtaClicked(Object o) throws Exception {
        showGetStartedDialog();
    }

    /**
     * The Long is the dispatcher's tick value and is not used.
     */
    private void onMinuteTick(Long ignored) throws Exception {
        updateCurrentTime();
    }

    /**
     * Enabled expands with animation and allows dragging. Disabled collapses instantly (the second
     * false turns the animation off) and locks dragging, so the user cannot pull the bar open.
     */
    private void setAppBarExpanded(boolean enabled) {
        if (enabled) {
            mAppBarLayout.setExpanded(true);
            mAppBarLayout.setActivated(true);
            setAppBarScrollingEnabled(true);
        } else {
            mAppBarLayout.setExpanded(false, false);
            mAppBarLayout.setActivated(false);
            setAppBarScrollingEnabled(false);
        }
    }

    private void setAppBarScrollingEnabled(boolean enabled) {
        // The casts assume the app bar sits in a CoordinatorLayout with an AppBarLayoutBehaviorEx
        // behavior, and any other type throws ClassCastException. Null params or a null behavior
        // only skip the drag toggle, and setEnabled still runs.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();

        if (params != null) {
            AppBarLayoutBehaviorEx behavior = (AppBarLayoutBehaviorEx) params.getBehavior();

            if (behavior != null) {
                behavior.setDragEnabled(enabled);
            }
        }

        mAppBarLayout.setEnabled(enabled);
    }

    private void setTitleVisible(boolean visible) {
        updateToolbarTitle(visible, false);
    }

    private void onPermissionsResult(Activity activity, Boolean granted) throws Exception {
        // The toast shows only on a grant, but the Play services check runs after every result, so
        // a pending Play services error still surfaces after a denial.
        if (granted) {
            ToastUtils.makeInfoToastRes(activity, R.string.permissions_granted, true)
                    .show();
        }

        handlePlayServicesError();
    }

    /**
     * Dismissing first also fires onContextDialogDismissed, which nulls contextDialog before
     * onDelete posts the confirmation.
     */
    private void onDeleteClicked(int position, Countdown countdown, View v) {
        if (contextDialog != null) {
            contextDialog.dismiss();
        }
        onDelete(position, countdown);
    }

    private void onContextDialogDismissed(DialogInterface dialog) {
        // Clearing the field lets onItemLongClick open a new sheet.
        contextDialog = null;
    }

    private void onEditClicked(Countdown countdown, View v) {
        // Same dismiss-first order as onDeleteClicked, then opens the editor for this countdown.
        if (contextDialog != null) {
            contextDialog.dismiss();
        }
        EditCountdownActivity.startForCountdown(getActivity(), countdown);
    }

    /**
     * Takes no arguments, so no state is passed through a Bundle.
     */
    public static CountdownsFragment newInstance() {
        CountdownsFragment fragment = new CountdownsFragment();
        return fragment;
    }

    //endregion

    //region Actions
    private void deleteCountdown(Countdown countdown) throws Exception {
        // Runs as the confirm action of the dialog posted in onDelete. It logs analytics, deletes
        // through the manager, reloads using the stored refresh time rather than a new one, and
        // finally hands the deleted countdown to the backup manager.
        analytics.sendEvent("Countdown Row", "Delete", countdown.getTitle());

        countdownStore.getCountdownManager().deleteCountdown(countdown);
        viewModel.refresh(lastRefreshTime);

        backupManager.backupCountdown(countdown);
    }

    private void loadSampleCountdowns() {
        // The manager calls refreshCountdowns once the samples are generated, which reloads with
        // lastRefreshTime.
        countdownStore.getCountdownManager()
                .generateSamples(this::refreshCountdowns);
    }

    private void updateCurrentTime() {
        // Stores the new instant before refreshing, so the following showCountdowns call and every
        // later reload use this same time.
        lastRefreshTime = DateTime.now();
        viewModel.refresh(lastRefreshTime);
    }

    private void requestStoragePermission() {
        final Activity activity = getActivity();

        // The permission list comes from the presenter. The activity is captured before the
        // asynchronous request so both callbacks use it, and the disposable joins the fragment's
        // container.
        String[] permissions = viewModel.getRequiredPermissions();
        addDisposables(permissionsHelper.request(permissions)
                        .subscribe(
                                hasPermissions -> onPermissionsResult(activity, hasPermissions),
                                e -> onPermissionsError(activity, e)
                        )
        );
    }

    private void fixPermissions() {
        FragmentActivity hostActivity = getActivity();

        // Picks one action in order. If getStoragePermissions returns a present value, a confirm
        // dialog opens whose positive button requests permissions. Otherwise, if
        // isPlayServicesAvailable returns true, the Play services error dialog is shown. Otherwise
        // a toast says the permissions are granted.
        if (viewModel.getStoragePermissions()
                .isPresent()) {
            AppDialogFragment.showConfirmDialog(
                    hostActivity,
                    getString(R.string.welcome_permissions_title),
                    getString(R.string.welcome_permissions_write_storage),
                    this::requestStoragePermission, null
            );
        } else if (viewModel.isPlayServicesAvailable()) {
            handlePlayServicesError();
        } else {
            ToastUtils.makeInfoToastRes(hostActivity, R.string.permissions_granted, true)
                    .show();
        }
    }

    private void startFullEditionPurchase(FragmentActivity hostActivity) throws Exception {
        // A true or false outcome goes to onPurchaseResult, and a thrown error goes to the billing
        // manager's error display.
        billingManager.purchase(hostActivity, Purchaseable.FULL_EDITION)
                .subscribe(
                        result -> onPurchaseResult(hostActivity, result),
                        e -> onPurchaseError(hostActivity, e)
                );
    }

    private void startBackup() {
        // Loading turns on before the chain subscribes. doOnTerminate hides it on both completion
        // and error, and observeOn puts that hide and the error dialog on the main thread.
        setLoading(true);
        addDisposables(backupManager.performBackup(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(this::hideLoading)
                        .subscribe(NoOpConsumer.noOp(), this::onBackupError)
        );
    }

    private void showGetStartedDialog() {
        final FragmentActivity hostActivity = getActivity();

        // Signed-in users with a stored local profile go straight to the editor with no dialog.
        if (authManager.getLocalProfile() != null && authManager.isLoggedIn()) {
            EditCountdownActivity.start(hostActivity);
        } else {
            // The message and the actions grow together. Example: logged out with no permission
            // problem gives the new-event text, a newline, the login text, a newline and the
            // restore text, with the actions New event, Log in and Restore purchases. A user who
            // is logged in but has no local profile gets no login line or action.
            StringBuilder messageBuilder = new StringBuilder(hostActivity.getString(R.string.get_started_desc_new_event));
            AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(
                    hostActivity,
                    R.string.get_started_title
            );
            builder.setIcon(IoniconsIcons.ion_information);

            // Uses the same condition that keeps fix_permissions in the menu in initMenuItems.
            if (viewModel.getStoragePermissions()
                    .isPresent() || viewModel.isPlayServicesAvailable()) {
                builder.addAction(new AppDialog.DialogAction(
                        R.string.fix_permissions,
                        this::fixPermissions
                ));
            }

            builder.addAction(new AppDialog.DialogAction(
                    R.string.new_event,
                    () -> EditCountdownActivity.start(hostActivity)
            ));

            if (!authManager.isLoggedIn()) {
                messageBuilder.append('\n')
                        .append(hostActivity.getString(R.string.get_started_desc_login));

                builder.addAction(new AppDialog.DialogAction(R.string.get_started_action_login, () -> LoginActivity.launch(hostActivity)
                ));
            }

            messageBuilder.append('\n')
                    .append(hostActivity.getString(R.string.get_started_desc_restore_purchases));

            builder.addAction(new AppDialog.DialogAction(
                    R.string.get_started_action_restore_purchases,
                    () -> PurchaseActivity.start(hostActivity)
            ));

            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            builder.setMessage(messageBuilder.toString());

            AppDialogFragment.showDialog(fragmentManager, builder);
        }
    }

    private void showBackupDialog() {
        final FragmentActivity hostActivity = getActivity();

        // Three gates apply in order. Without the full edition, an upgrade dialog starts the
        // purchase, and onPurchaseResult then starts a backup. When not logged in, a login prompt
        // appears. Otherwise the backup proceeds.
        if (!billingManager.isFullEditionOwned()) {
            AppDialogFragment.showIconDialog(
                    hostActivity,
                    IoniconsIcons.ion_ios_cloud_upload_outline,
                    hostActivity.getString(R.string.upgrade_to_full),
                    hostActivity.getString(R.string.upgrade_to_full_backups),
                    () -> startFullEditionPurchase(hostActivity)
            );
        } else if (!authManager.isLoggedIn()) {
            AppDialogFragment.showIconDialog(
                    hostActivity,
                    IoniconsIcons.ion_ios_cloud_upload_outline,
                    hostActivity.getString(R.string.log_in),
                    hostActivity.getString(R.string.account_benefits),
                    () -> LoginActivity.launch(hostActivity)
            );
        } else {
            // A stored value of 0 or less means no backup has completed, so the backup starts
            // without a prompt. A positive millisecond timestamp is shown as relative-time text in
            // a confirm dialog.
            long lastBackupTime = (Long) backupStore.getLastBackupCompleted()
                    .get();

            if (lastBackupTime <= 0) {
                startBackup();
            } else {
                final String title = hostActivity.getString(R.string.backup_events);
                final String message = hostActivity.getString(
                        R.string.last_backup_prompt_fmt,
                        DateUtils.getRelativeTimeSpanString(
                                hostActivity,
                                lastBackupTime,
                                true
                        )
                );

                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                AppDialog.DialogBuilder dialogBuilder = new AppDialog.DialogBuilder(hostActivity, title);
                dialogBuilder.setIcon(IoniconsIcons.ion_ios_cloud_upload_outline);
                dialogBuilder.setMessage(message);
                // OK runs startBackup; cancel has no action and simply closes.
                dialogBuilder.setActions(Arrays.asList(
                        new AppDialog.DialogAction(android.R.string.ok, this::startBackup),
                        new AppDialog.DialogAction(android.R.string.cancel)
                ));

                AppDialogFragment.showDialog(fragmentManager, dialogBuilder);
            }
        }
    }

    private void initMenuItems(Menu menu) {
        // REMOVE menu items based on conditions.
        MenuItem topLevelItem = menu.findItem(R.id.top_level_menu);
        // sample_countdowns is removed whenever the top-level submenu exists.
        if (topLevelItem != null && topLevelItem.getSubMenu() != null) {
            topLevelItem.getSubMenu()
                    .removeItem(R.id.sample_countdowns);
        }

        // fix_permissions stays when either check reports something, matching the get-started
        // dialog's condition.
        if (!viewModel.getStoragePermissions()
                .isPresent() && !viewModel.isPlayServicesAvailable()) {
            if (topLevelItem != null && topLevelItem.getSubMenu() != null) {
                topLevelItem.getSubMenu()
                        .removeItem(R.id.fix_permissions);
            }
        }

        // Load initially as invisible.
        loadingIndicator = menu.findItem(R.id.loading_indicator);
        loadingIndicator.setVisible(false);

        // The RotateLoading action view is started once here; after that only the menu item's
        // visibility changes.
        RotateLoading drawable = (RotateLoading) MenuItemCompat.getActionView(loadingIndicator);
        drawable.start();

        // These two items are hidden while the spinner shows and are restored when loading ends.
        menuItems = new MenuItem[]{
                menu.findItem(R.id.top_level_menu),
                menu.findItem(R.id.add_event),
        };
    }

    //endregion

    //region View Management
    ////////////////////////////////////////////////////////////
    //                  Views
    ////////////////////////////////////////////////////////////

    private void setLoading(boolean isLoading) {
        // Example: a refresh while rows are shown keeps the list and swaps the menu for the
        // spinner, while an empty list shows the view group's loading state instead. False clears
        // both, because hasCountdowns may have changed since loading began.
        if (isLoading) {
            if (hasCountdowns) {
                setMenuItemsVisible(true);
            } else {
                mCountdownsViewGroup.setLoading(true);
            }
        } else {
            setMenuItemsVisible(false);
            mCountdownsViewGroup.setLoading(false);
        }
    }

    // true swaps the menu items for the loading indicator, false swaps them back.
    private void setMenuItemsVisible(boolean visible) {
        // Does nothing before the menu exists or when the indicator already has the requested
        // visibility, so repeated calls do not re-toggle the items.
        if ((loadingIndicator != null)
                && (loadingIndicator.isVisible() != visible)) {
            if (visible) {
                Stream.of(menuItems)
                        .forEach(item -> item.setVisible(false));

                loadingIndicator.setVisible(true);
            } else {
                loadingIndicator.setVisible(false);

                Stream.of(menuItems)
                        .forEach(item -> item.setVisible(true));
            }
        }
    }

    private void updateToolbarTitle(boolean titleVisible, boolean always) {
        // always=true skips this equality shortcut so that the initial state can be forced.
        if ((titleVisible == this.titleVisible) && !always) {
            return;
        }

        this.titleVisible = titleVisible;

        //Animate text visibility
        mToolbarTitle.animate()
                .alpha(titleVisible ? 1.0f : 0.0f)
                .setDuration(animationDuration)
                .start();

        //Tell android that the menu has changed, so onPrepareOptionsMenu() is called.
        getActivity().invalidateOptionsMenu();

        // Runs after the field update so the icon tint matches the new title state.
        updateToolbarIcon();
    }

    private void updateToolbarIcon() {
        // Re-tints the same settingsIcon instance, grey when the title is visible and the
        // non-scrimmed app bar colour otherwise. Nothing happens until setupToolbar has stored
        // actionBar.
        if (actionBar != null) {
            //Change toolbar settings icon color.
            settingsIcon.colorRes(titleVisible ? R.color.grey_control : R.color.appbar_non_scrimmed_icon_color);
            actionBar.setHomeAsUpIndicator(settingsIcon);
        }
    }
    //endregion

    //region Data Management
    ////////////////////////////////////////////////////////////
    //                  Data Manipulation
    ////////////////////////////////////////////////////////////
    private void hideLoading() throws Exception {
        // A throwing, no-argument form of setLoading(false) so it can serve as the doOnTerminate
        // action.
        setLoading(false);
    }

    private void refreshCountdowns() throws Exception {
        // Reuses lastRefreshTime rather than stamping a new instant.
        viewModel.refresh(lastRefreshTime);
    }

    private UiException createFetchError(Throwable e) throws Exception {
        // Wraps any fetch failure in a UiException with the localized fetch message and the
        // original cause, for showError.
        return UiException.fromResWithCause(
                getContext(),
                R.string.error_fetching_countdowns,
                e
        );
    }

    private void handlePlayServicesError() {
        final FragmentActivity hostActivity = getActivity();
        // When isPlayServicesAvailable returns true, shows Google Play services' own error dialog
        // for the presenter's status code, with request code 0 and no cancel listener. The
        // presenter's error is cleared in both branches, so it is not shown twice.
        if (viewModel.isPlayServicesAvailable()) {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            Dialog dialog = apiAvailability.getErrorDialog(
                    hostActivity,
                    viewModel.getPlayServicesCode(),
                    0,
                    null
            );
            dialog.show();

            viewModel.clearPlayServicesError();
        } else {
            viewModel.clearPlayServicesError();
        }
    }

    private void onPermissionsError(Activity activity, Throwable e) throws Exception {
        // Any permission request failure becomes a generic unexpected-error toast. The Play
        // services check still follows, as it does after a normal result.
        UiException exception = UiException.fromResWithCause(activity, R.string.error_unexpected, e);

        ToastUtils.makeErrorToast(activity, exception, true)
                .show();

        handlePlayServicesError();
    }
    //endregion

    //region Error Handling

    private void onBackupError(Throwable e) throws Exception {
        FragmentActivity activity = getActivity();
        // The dialog is titled with the backup label and wraps the cause in the backup error
        // message.
        AppDialogFragment.showUiErrorDialog(activity, activity.getString(R.string.backup_events), UiException.fromResWithCause(activity, R.string.error_backup, e), null);
    }

    private void showError(UiException error) throws Exception {
        FragmentActivity hostActivity = getActivity();
        AppDialogFragment.showUiErrorDialog(hostActivity, hostActivity.getString(R.string.error_title_generic), error, null);
    }

    private void onPurchaseError(FragmentActivity activity, Throwable e) throws Exception {
        // Delegates display to the billing manager, with the generic purchase-failed message as
        // fallback text.
        billingManager.showError(
                activity,
                e,
                R.string.error_purchase_failed,
                null
        );
    }

    private void onPurchaseResult(FragmentActivity activity, Boolean purchaseCompleted) throws Exception {
        // A completed purchase starts a backup at once, since showBackupDialog is the only place
        // here that starts the purchase flow. The success toast names the product from its title
        // resource, and a false result shows the failure toast instead.
        if (purchaseCompleted) {
            startBackup();
            ToastUtils.makeSuccessToastText(
                    activity,
                    getString(R.string.iab_purchase_success_format, getString(Purchaseable.FULL_EDITION.getTitleResId())),
                    true
            )
                    .show();
        } else {
            ToastUtils.makeErrorToastRes(activity, R.string.error_purchase_failed, true)
                    .show();
        }
    }
    //endregion

    //region List Loading
    private void onCountdownsLoaded(CountdownSections sections) throws Exception {
        // Updated before display, so the next setLoading call picks the right place for the
        // spinner.
        hasCountdowns = !sections.isEmpty();

        // Passes the same instant that the triggering refresh used.
        mCountdownsViewGroup.showCountdowns(sections, lastRefreshTime);
        refreshSyncState();
    }
    //endregion

    //region Menu management

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.countdowns_menu, menu);
        // Icons are set from the injected host activity before initMenuItems looks up and hides
        // items.
        MenuActions.populateMenuIcons(hostActivity, menu);
        initMenuItems(menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Runs after each invalidateOptionsMenu from updateToolbarTitle, tinting the icons for the
        // current title state.
        MenuActions.tintMenuIcons(getContext(), menu, titleVisible);
    }

    /**
     * These handlers receive events only between onVisible and onInvisible. MAIN_ORDERED queues
     * each delivery on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPurchaseCompleted(PurchaseEvent ignored) {
        refreshSyncState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoggedIn(FlagHolder ignored) {
        refreshSyncState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBackupCompleted(NullableLong ignored) {
        updateCurrentTime();
    }

    /**
     * Being sticky, the last posted Placeholder is delivered as soon as onVisible registers, so a
     * backup already running when the screen appears still shows loading. MAIN runs inline when
     * the post comes from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBackupInProgress(Placeholder ignored) {
        setLoading(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // The four ids here return true directly. Any other id goes to the shared MenuActions
        // handler, and then to the superclass if that did not handle it.
        switch (item.getItemId()) {
            case R.id.sample_countdowns:
                loadSampleCountdowns();
                return true;

            case R.id.new_countdown:
            case R.id.add_event:
                EditCountdownActivity.start(getActivity());
                analytics.sendEvent("Menu", "Tap", "Countdown Event");
                return true;

            case R.id.sync_countdowns:
                showBackupDialog();
                return true;

            case R.id.fix_permissions:
                fixPermissions();
                return true;

            default:
                boolean didItEm = MenuActions.handleMenuItemClick(getActivity(), item.getItemId());
                handled = didItEm || super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


    //endregion

    //region Image support
    private void processImageSelection(Activity activity, EventDraft draft, Result selection) throws Exception {
        // Only an OK result continues; a cancelled picker leaves the draft unsaved.
        if (selection.resultCode() != Activity.RESULT_OK) {
            return;
        }

        handleImageSelection(activity, draft, selection);
    }

    private void handleImageSelection(Activity activity, EventDraft draft, Result<CountdownsFragment> selection) {
        // The swatch load and the save run on the io scheduler. The Boolean result is ignored, and
        // failures are only logged, with no UI feedback.
        addDisposables(Observable.fromCallable(() -> applyImageAsset(activity, draft, selection))
                .subscribeOn(Schedulers.io())
                .subscribe(ignored -> {
                }, error -> {
                    timber.log.Timber.w(error, "Handle image selection error");
                }));
    }

    private Boolean applyImageAsset(Activity activity, EventDraft draft, Result<CountdownsFragment> selection) throws Exception {
        PaletteLoader.Swatch swatch = PaletteLoader.loadSwatch(activity, draft, selection.data());

        // A null swatch returns FALSE before any save, so the countdown is left untouched.
        if (swatch == null) {
            return Boolean.FALSE;
        }

        // The save and refresh go through the fragment instance that the activity-result library
        // reports as the target, rather than through this.
        CountdownsFragment fragment = selection.targetUI();
        WidgetType tagType = WidgetType.fromId(draft.getWidget()
                .getObjectId());

        // Only Simple widgets get the swatch colours, and only when both colours are non-zero. Any
        // other case is still saved below with its existing theme.
        if (tagType == WidgetType.Simple) {
            if ((swatch.textColor != 0) && (swatch.color != 0)) {
                // Works on a mutable copy of the theme. If it has no attributes map, one is
                // created and the theme is named with the widget type's tag before the colours are
                // written.
                Map<String, Object> clonedTheme = CollectionUtils.toMutableMap(CountdownManager.findThemeForType(
                        draft,
                        tagType
                ));
                Map<String, Object> attrs = (Map<String, Object>) clonedTheme.get("attributes");

                if (attrs == null) {
                    attrs = new HashMap<>();
                    clonedTheme.put("name", tagType.tag);
                    clonedTheme.put("attributes", attrs);
                }

                applyTextColor(attrs, swatch.textColor);
                applyBackgroundColor(attrs, swatch.color);

                // Writes the edited copy back onto the draft for this widget type.
                CountdownManager.setThemeForType(draft, clonedTheme, tagType);
            }
        }

        // Saves the draft as a countdown, passes the saved result to the backup manager, then
        // reloads with the stored refresh time.
        fragment.backupManager.backupCountdown(fragment.countdownStore.getCountdownManager().saveTempCountdown(draft));
        fragment.viewModel.refresh(lastRefreshTime);

        return Boolean.TRUE;
    }

    private void applyTextColor(Map<String, Object> attrs, int color) {
        // Only the first text entry is changed. An empty list gets a new entry appended, otherwise
        // entry 0 gets tag "numbers" and the hex colour while any later entries keep their values.
        // The list is then stored back under "texts".
        List<Map<String, Object>> texts = CollectionUtils.toMutableList((List<Map<String, Object>>) attrs.get("texts"));

        Map<String, Object> countText;

        if (CollectionUtils.isEmpty(texts)) {
            countText = new HashMap<>(2);
            texts.add(countText);
        } else {
            countText = texts.get(0);
        }

        countText.put("tag", "numbers");
        countText.put("color", ColorUtils.toHexString(color));

        attrs.put("texts", texts);
    }

    private void applyBackgroundColor(Map<String, Object> attrs, int color) {
        // Same pattern as applyTextColor, applied to the first "backgrounds" entry with tag
        // "count".
        List<Map<String, Object>> backgrounds = CollectionUtils.toMutableList((List<Map<String, Object>>) attrs.get("backgrounds"));

        Map<String, Object> countText;

        if (CollectionUtils.isEmpty(backgrounds)) {
            countText = new HashMap<>(2);
            backgrounds.add(countText);
        } else {
            countText = backgrounds.get(0);
        }

        countText.put("tag", "count");
        countText.put("color", ColorUtils.toHexString(color));

        attrs.put("backgrounds", backgrounds);
    }
    //endregion

    //region CountdownActionListener implementation (Long Click, Tap, Edit, Delete)
    @Override public boolean onItemClick(int position, Countdown countdown) {
        countdown.getTitle();

        // Opens the detail screen by id and title; returning true marks the click as handled.
        ViewCountdownsActivity.start(
                getActivity(),
                countdown.getId(),
                countdown.getTitle()
        );

        return true;
    }

    @Override public boolean onItemLongClick(int position, Countdown countdown) {
        // Returns true even when ignored, so the long press still counts as consumed.
        if (contextDialog != null) {
            timber.log.Timber.w(
                    "Attempting multiple countdown context dialogs is prohibited. Ignoring"
            );
            return true;
        }

        //Show context menu.
        Activity activity = getActivity();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with no parent because the bottom sheet supplies its own container.
        View menuView = layoutInflater.inflate(R.layout.actionsheet_two_row_buttons, null);

        IconTextView titleView = (IconTextView) menuView.findViewById(R.id.title);
        IconTextView editButton = (IconTextView) menuView.findViewById(R.id.edit);
        IconTextView deleteButton = (IconTextView) menuView.findViewById(R.id.delete);

        titleView.setText(countdown.getTitle());
        // The Iconify tokens put an icon before each localized label.
        editButton.setText("{ion-edit 120% baseline}   " + activity.getString(R.string.edit));
        deleteButton.setText("{ion-trash-b 120% baseline}   " + activity.getString(R.string.delete));

        editButton.setOnClickListener(v -> onEditClicked(countdown, v));
        deleteButton.setOnClickListener(v -> onDeleteClicked(position, countdown, v));

        // Stored in the field before show, so the guard above blocks a second sheet.
        contextDialog = new BottomSheetDialog(activity);
        contextDialog.setContentView(menuView);

        contextDialog.setOnDismissListener(this::onContextDialogDismissed);
        contextDialog.show();

        return true;
    }

    @Override public void onEdit(int position, Countdown countdown) {
        countdown.getTitle();

        final Activity activity = getActivity();
        // The countdown becomes a temporary draft before the picker opens; the picker's result is
        // applied to this draft.
        EventDraft draft = countdownStore.getCountdownManager()
                .toTempCountdown(countdown);
        // The picker receives the configured full image size.
        Dimensions imageSize = configManager.getFullImageSize();

        // Starts the image picker through RxActivityResult and observes the result on the main
        // thread before processImageSelection checks the result code.
        addDisposables(RxActivityResult.on(this)
                .startIntent(SelectImageAssetActivity.createIntent(
                        activity,
                        imageSize
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> processImageSelection(
                        activity,
                        draft,
                        result
                ))
        );

        // Applies the slide-up enter animation right after the picker's start is requested.
        activity.overridePendingTransition(R.anim.slide_up_enter, R.anim.hold);
    }

    @Override public void onDelete(int position, Countdown countdown) {
        countdown.getTitle();

        final Context context = getContext();
        // Hides the row at once, before confirmation. Confirming deletes and reloads, and
        // cancelling calls refreshList to bring the row back.
        mCountdownsViewGroup.hideRow(position);

        // The confirmation is posted on the EventBus as a DialogConfig, so a subscriber elsewhere
        // shows it. The title carries an Iconify trash icon token in the danger colour.
        eventBus.post(new DialogConfig(
                "{ion-trash-b @color/danger 110%}  " + context.getString(R.string.confirm_delete),
                context.getString(
                        R.string.delete_msg_format,
                        countdown.getTitle()
                ),
                () -> deleteCountdown(countdown),
                this::onDeleteCancelled
        ));
    }

    @Override public void onRefresh() {
    }

    private void onDeleteCancelled() throws Exception {
        // Rebuilds the list so the row hidden in onDelete reappears.
        mCountdownsViewGroup.refreshList();
    }

    @Override public void onDismiss() {
        // Dismissal from the list view group opens the backup flow, with the same gates as the
        // sync menu item.
        showBackupDialog();
    }
    //endregion
}
