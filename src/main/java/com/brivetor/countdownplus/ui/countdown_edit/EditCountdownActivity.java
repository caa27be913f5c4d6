/*
 * Hosts the countdown editor. A new countdown starts on AddEventFragment, where picking an event
 * type moves on to EditCountdownFragment; an intent with "countdown_id" goes straight to the edit
 * fragment. The draft is one EventDraft, kept in countdownModel and posted as a sticky
 * EventTypeModel, which createComponent reads back; setProgressVisible and a finishing onDestroy
 * remove it. CardAction events drive the toolbar title, and the up icon switches between close and
 * back with the fragment back stack. Banner and video-credit ad helpers follow the activity
 * lifecycle.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.countdown_edit.model.EventTypeModel;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.joanzapata.iconify.IconDrawable;

import app.account.auth.AccountManager;
import app.ads.banner.BannerAdController;
import ads.mediation.AdMediator;
import app.billing.BillingManager;
import app.billing.PurchaseEvent;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import e.c.a.i.events.draft.EventDraft;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.BaseActivity;
import ui.base.TaskScheduler;
import ui.dialog.action.CardAction;
import app.countdown.util.IconUtils;
import app.countdown.util.MenuActions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditCountdownActivity extends BaseActivity implements TaskScheduler, EventTypeProvider  {

    public static Intent createIntent(final Context context) {
        return new Intent(context, EditCountdownActivity.class);
    }

    public static Intent createIntentForCountdown(final Context context, final Countdown countdown) {
        final Intent intent = new Intent(context, EditCountdownActivity.class);
        // createComponent reads this extra back, with -1 meaning no stored countdown.
        intent.putExtra("countdown_id", countdown.getId());
        return intent;
    }

    private static final String addEventTag = AddEventFragment.class.getSimpleName();
    private static final String editFragmentTag = EditCountdownFragment.class.getSimpleName();

    @Inject
    EventBus eventBus;

    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;

    @Inject
    DataStore countdownRepository;

    @Inject
    AccountManager session;

    @Inject
    BillingManager billingManager;

    @Inject
    AppPreferences preferences;

    @Inject
    ConfigManager configManager;

    private ToolbarTitle toolbarTitle;
    private IconDrawable closeIcon;
    private IconDrawable backIcon;
    /**
     * The action from the last CardAction accepted by onUpdateTitleEvent; while it is null, title
     * clicks do nothing.
     */
    private Action titleAction;
    private EventDraft countdownModel;
    private BannerAdController bannerAdHelper;
    private AdMediator purchaseHelper;

    private void setupToolbar() {
        // onStart and scheduleIconUpdate use toolbarTitle, so setupToolbar must run in onCreate
        // first.
        toolbarTitle = (ToolbarTitle)setupToolbar(R.id.toolbar).findViewById(R.id.toolbar_title);
        closeIcon = IconUtils.closeIcon(this);
        backIcon = IconUtils.actionBarBackIcon(this);
        scheduleIconUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        track(com.jakewharton.rxbinding2.view.RxView.clicks(toolbarTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTitleClicked, e -> timber.log.Timber.e(e, "Error occurred on clicking title. Ignored")));
    }

    private void onTitleClicked(final Object ignored) throws Exception {
        if (titleAction != null) {
            titleAction.run();
        }
    }

    private void updateActionBarIcon() {
        // A back stack count above 0 shows the back icon, and 0 shows the close icon.
        final boolean hasBackStack = getBackStackCount() > 0;
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(hasBackStack ? backIcon : closeIcon);
        }
    }

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, EditCountdownActivity.class);
        // slide_up_enter here pairs with the slide_down_exit that finish applies.
        final ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_up_enter,
                R.anim.hold);
        activity.startActivity(intent, transitionOptions.toBundle());
    }

    public static void startForCountdown(final Activity activity, final Countdown countdown) {
        final Intent intent = createIntentForCountdown(activity, countdown);
        final ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_up_enter,
                R.anim.hold);
        activity.startActivity(intent, transitionOptions.toBundle());
    }

    private void refreshAfterPurchase() {
        bannerAdHelper.show();
    }

    @Override
    protected EventBus createEventBus() {
        return eventBus;
    }

    private void showEditFragment() {
        replaceFragmentWithAnimation(
                EditCountdownFragment.newInstance(),
                editFragmentTag,
                true,
                1);
        scheduleIconUpdate();
    }

    private void scheduleIconUpdate() {
        // updateActionBarIcon runs 500 ms later on the toolbar view's queue, so the back stack
        // count is read some time after the fragment change is requested rather than at once.
        toolbarTitle.postDelayed(this::updateActionBarIcon, 500);
    }

    @Override
    public void setProgressVisible(final boolean saved) {
        if (countdownModel != null) {
            countdownModel.deleteWithImage();
        }
        eventBus.removeStickyEvent(EventTypeModel.class);
        setResult(saved ? Activity.RESULT_OK : RESULT_CANCELED, new Intent());
        finish();
    }

    /** Reuses the draft kept as a sticky event, or creates and stores a new one. */
    @Override
    public EventDraft createComponent(final EventBus bus) {
        // Lookup order: the field, then the sticky EventTypeModel, then the Countdown for the
        // intent's id copied into a temp draft, and last a new temp draft. Only the last two post
        // a sticky model, so a later call against the same bus returns the same draft.
        if (countdownModel == null) {
            final EventTypeModel draftModel = bus.getStickyEvent(EventTypeModel.class);
            if (draftModel == null) {
                final long countdownId = getIntent().getLongExtra("countdown_id", -1);
                // An id of -1, or an id for which getById returns null, falls through to
                // newTempCountdown.
                final Countdown countdown = (countdownId == -1) ? null : countdownRepository.getCountdownManager().getById(countdownId);
                countdownModel = (countdown == null)
                    ? countdownRepository.getCountdownManager().newTempCountdown()
                    : countdownRepository.getCountdownManager().toTempCountdown(countdown);
                eventBus.postSticky(new EventTypeModel(countdownModel));
            } else {
                countdownModel = draftModel.getItem();
            }
        }
        return countdownModel;
    }

    public void cancel() {
        // Ends the editor without saving.
        setProgressVisible(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide-up entry used by start and startForCountdown.
        overridePendingTransition(R.anim.hold, R.anim.slide_down_exit);
    }

    @Override
    public void schedule(final int totalRequiredCredits, final Runnable task) {
        // Delegates to the base class's video-credits dialog, handing over the billing and ad
        // helpers together with the task and its required credit count.
        showVideoCreditsDialog(totalRequiredCredits, billingManager, purchaseHelper, task);
    }

    @Override
    public void selectEventType(final EventType eventType) {
        // Relies on countdownModel set in onCreate. The type's defaults and the current session
        // uid go into the draft before the edit fragment opens.
        EventType.applyDefaults(countdownModel, eventType);
        countdownModel.setUid(session.getUid());
        showEditFragment();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        // The draft must exist before the hasId check below, which picks the first fragment.
        if (countdownModel == null) {
            createComponent(eventBus);
        }

        // Binding must come before BannerAdController.create, which receives mBannerAdViewGroup.
        ButterKnife.bind(this);
        bannerAdHelper = BannerAdController.create(this, mBannerAdViewGroup);
        purchaseHelper = AdMediator.create(this, preferences, eventBus);
        setupToolbar();

        // A draft with an id opens the editor directly; otherwise the user first picks how to add
        // an event.
        if (countdownModel.hasId()) {
            showEditFragment();
        } else {
            replaceFragment(AddEventFragment.newInstance(), addEventTag, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A draft left with the Back key is not handed to the next editor.
        if (isFinishing()) {
            eventBus.removeStickyEvent(EventTypeModel.class);
        }

        // The null checks cover a destroy that arrives before onCreate has assigned the helpers.
        if (bannerAdHelper != null) {
            bannerAdHelper.destroy();
        }

        if (purchaseHelper != null) {
            purchaseHelper.destroy(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // Shared menu actions are tried first, and only unhandled items reach the switch.
        if (MenuActions.handleMenuItemClick(this,  id)) {
            return true;
        }

        switch (id) {
            case android.R.id.home: {
                final boolean hasBackStack = getBackStackCount() > 0;
                // Up pops one fragment and refreshes the icon; with an empty back stack it cancels
                // the editor.
                if (hasBackStack) {
                    getSupportFragmentManager().popBackStack();
                    scheduleIconUpdate();
                } else {
                    cancel();
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // The ad helpers pause before super.onPause and resume after super.onResume.
        bannerAdHelper.pause();
        purchaseHelper.pause(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPresentEditThemeEvent(final PresentEditThemeEvent event) {
        // Opens the theme editor on the same bus and draft.
        EditThemeActivity.start(this, eventBus, countdownModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPurchaseCompletedEvent(final PurchaseEvent event) {
        final Purchaseable purchaseable = event.purchaseable;
        // Only FULL_EDITION and PRO_BUNDLE purchases trigger refreshAfterPurchase; other
        // purchaseables are ignored here.
        if (purchaseable == Purchaseable.FULL_EDITION || purchaseable == Purchaseable.PRO_BUNDLE) {
            refreshAfterPurchase();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAdHelper.resume();
        purchaseHelper.resume(this);
    }

    @Override
    protected void inject(final AppComponent component) {
        EditScreenComponentImpl.builder()
                .appComponent(component)
                .editModule(new CalendarModule(this))
                .build()
                .injectEditCountdownActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUpdateTitleEvent(final CardAction event) {
        // CardActions whose matches rejects this activity are skipped.
        if (!event.matches(this)) {
            return;
        }
        toolbarTitle.setImage(event.icon);
        toolbarTitle.setText(event.title);
        toolbarTitle.setIconText(event.message);
        titleAction = event.action;
        // The title is clickable only while an action is set, and onTitleClicked runs that action.
        toolbarTitle.setEnabled(titleAction != null);
    }
}
