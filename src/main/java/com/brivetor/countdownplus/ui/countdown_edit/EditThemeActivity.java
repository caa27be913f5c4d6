/*
 * Shows a live preview of a countdown draft in its current widget style, and lets the user switch
 * style from a popup anchored to the toolbar title. The draft is not carried in the intent: start
 * and createComponent make sure a sticky EventTypeModel holding it is on the injected EventBus,
 * and onCreate reads it back, finishing at once if it is absent. Picking a style copies the stored
 * Widget configuration for that type into the draft and replaces the preview fragment. On finish,
 * the id of the style last shown is returned as the activity result; the home button also posts it
 * on the bus.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Widget;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.countdown_edit.model.EventTypeModel;
import com.brivetor.countdownplus.ui.countdown_edit.views.ThemePickerView;
import com.brivetor.countdownplus.ui.countdown_view.BaseCountdownFragment;
import com.brivetor.countdownplus.ui.shared.dialogs.AnchoredPopup;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.DisplayUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import app.ads.banner.BannerAdController;
import app.countdown.DataStore;
import e.c.a.i.events.draft.EventDraft;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.BaseActivity;
import app.countdown.util.MenuActions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity to edit the current theme of the countdown being edited
 */
public class EditThemeActivity extends BaseActivity implements EventTypeProvider, ThemePickerView.OnWidgetSelectedListener {

    /**
     * Bus shared with the caller; it carries the sticky EventTypeModel that holds the draft.
     */
    @Inject
    EventBus eventBus;

    private BannerAdController bannerAdHelper;
    private ToolbarTitle toolbarTitle;

    /**
     * Style currently previewed. It is set only by showCountdownWidget, and finish returns a
     * result only when it is non-null.
     */
    private WidgetType widgetType;
    /**
     * Non-null only while the picker popup is showing.
     */
    private AnchoredPopup themePopup;
    /**
     * Draft under edit, taken from the sticky event; onWidgetSelected changes its widget config in
     * place.
     */
    private EventDraft countdown;

    @Inject
    DataStore dataStore;

    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;

    @Override
    protected EventBus createEventBus() {
        return null;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        // Builds the edit-screen component on top of the app component, with a CalendarModule
        // bound to this activity, and injects the annotated fields of this activity.
        EditScreenComponentImpl.builder()
                .appComponent(appComponent)
                .editModule(new CalendarModule(this))
                .build()
                .injectEditThemeActivity(this);
    }

    /**
     * Required by the implemented interface but unused here: this screen shows no progress and
     * never changes the event type.
     */
    @Override
    public void setProgressVisible(boolean loading) {
        // do nothing
    }

    @Override
    public void selectEventType(EventType eventType) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // exit the activity if no edit countdown context is set
        if (!loadTempCountdown()) {
            finish();
            // Returning here skips layout inflation, binding and toolbar setup, so those fields
            // stay unset.
            return;
        }

        setContentView(R.layout.activity_default);
        // Binding must come after setContentView so that R.id.ads exists in the hierarchy.
        ButterKnife.bind(this);

        bannerAdHelper = BannerAdController.create(this, mBannerAdViewGroup);

        // The toolbar must exist before handleIntent, because showCountdownWidget writes the
        // toolbar title.
        setupToolbar();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early before creating the ad controller.
        if (bannerAdHelper != null) {
            bannerAdHelper.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent ignores the intent's contents, so a new intent just re-renders the draft's
        // current style.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Shared menu actions get the first chance; only ids they do not handle reach the switch.
        if (MenuActions.handleMenuItemClick(this, itemId)) {
            return true;
        }

        switch (itemId) {
            case android.R.id.home:
                // Publishes the draft's current style, wrapped in a WidgetTypeHolder, before
                // finishing; finish also sets it as the result.
                eventBus.post(new WidgetTypeHolder(WidgetType.fromId(countdown.getWidget().getObjectId())));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPause() {
        bannerAdHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAdHelper.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start subscribes to title clicks, which open the theme picker; errors are logged
        // and ignored rather than rethrown.
        track(RxView.clicks(toolbarTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onTitleClicked,
                        error -> timber.log.Timber.e(error, "Error occurred on clicking title. Ignored")
                ));
    }

    /**
     * Declared to throw Exception to match the consumer passed to subscribe.
     */
    private void onTitleClicked(Object event) throws Exception {
        showThemePicker();
    }

    /**
     * Entry point for callers. If no sticky draft context exists, it logs and posts one wrapping
     * the given draft, so onCreate can find it. The countdown id goes in the intent as a fallback
     * for createComponent.
     */
    public static void start(Activity activity, EventBus bus, EventDraft draft) {
        // check if the context is set in the event bus
        EventTypeModel temp = bus.getStickyEvent(EventTypeModel.class);

        if (temp == null) {
            timber.log.Timber.wtf("Expect edit countdown context to be set by now!");
            // set temp
            temp = new EventTypeModel(draft);
            bus.postSticky(temp);
        }

        Intent intent = new Intent(activity, EditThemeActivity.class);
        intent.putExtra("countdown_id", draft.getId());
        // Slide-in animation, paired with the slide-out that finish plays.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_left_enter, R.anim.hold);
        activity.startActivity(intent, options.toBundle());
    }

    private void setupToolbar() {
        toolbarTitle = setupToolbar(R.id.toolbar).findViewById(R.id.toolbar_title);
        // Appends an iconify dropdown-arrow glyph to the title to show it is clickable.
        toolbarTitle.setIconText(" {fa-angle-down baseline}");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable icon = new IconDrawable(this, MaterialIcons.md_arrow_back)
                    .actionBarSize()
                    .colorRes(R.color.grey_control);
            actionBar.setHomeAsUpIndicator(icon);
        }
    }

    private void showThemePicker() {
        // Closing any open popup first keeps at most one picker on screen.
        dismissThemePicker();

        ThemePickerView view = new ThemePickerView(this);
        view.setSelectedWidget(widgetType);
        view.setListener(this);

        Dimensions screenSize = DisplayUtils.getScreenSize(this);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.simple_row_larger_height);
        // The popup is shown at y offset -adjustHeight, which is the row height minus the status
        // bar height. For example, a 56px row with a 24px status bar gives an adjustHeight of -32,
        // so the popup sits 32px lower.
        int adjustHeight = DisplayUtils.getStatusBarHeight(this) - itemHeight;
        int width = toolbarTitle.getWidth();
        // One row per WidgetType, so four types at 56px each give a 224px-tall popup.
        int contentHeight = itemHeight * WidgetType.values().length;

        // The width is at least half the screen: a 300px title on a 1080px-wide screen gives a
        // 540px popup.
        themePopup = AnchoredPopup.create(this, view, Math.max(width, (int) (screenSize.getWidth() * 0.5)), contentHeight);
        themePopup.showAtAnchor(toolbarTitle, true, 0, -adjustHeight);
    }

    private void dismissThemePicker() {
        if (themePopup != null) {
            themePopup.dismiss();
            themePopup = null;
        }
    }

    /**
     * Returns false if the sticky event or its draft is missing. On success it leaves countdown
     * set for the rest of the activity.
     */
    private boolean loadTempCountdown() {
        // check if the countdown is set in the event bus
        EventTypeModel temp = eventBus.getStickyEvent(EventTypeModel.class);

        if (temp == null) {
            timber.log.Timber.wtf("Expected temp countdown as sticky event");
            return false;
        }

        countdown = temp.getItem();

        if (countdown == null) {
            timber.log.Timber.wtf("Expected temp countdown in edit countdown context");
            return false;
        }

        return true;
    }

    private void handleIntent(Intent intent) {
        showCountdownWidget();
    }

    /**
     * Requires countdown to be set and to have a widget; it refreshes widgetType, the preview
     * fragment and the title together.
     */
    private void showCountdownWidget() {
        // set the widget type
        widgetType = WidgetType.fromId(countdown.getWidget().getObjectId());

        // add the widget
        BaseCountdownFragment fragment = WidgetType.createFragment(widgetType, countdown.getId());
        replaceFragment(fragment, fragment.getClass().getSimpleName(), true);

        toolbarTitle.setText(widgetType.getTitle(this));
    }

    @Override
    public void finish() {
        // return the selected widget to the caller
        if (widgetType != null) {
            // The widget_oid extra is set only if a style was shown, so an early exit from
            // onCreate returns no result.
            Intent data = new Intent();
            data.putExtra("widget_oid", widgetType.getId());
            setResult(RESULT_OK, data);
        }

        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_right_exit);
    }

    @Override
    public void onWidgetSelected(ThemePickerView view, WidgetType type) {
        // apply the selected widget to the countdown being edited
        Widget widgetConfig = dataStore.getPreferenceManager().findByOid(type.getId());
        countdown.setWidgetConfig(widgetConfig);

        // reload the preview fragment
        showCountdownWidget();

        // hide the picker
        dismissThemePicker();
    }

    /**
     * Supplies the draft to components that need it. Only if no draft is loaded and no sticky one
     * exists does it rebuild one. If the countdown_id extra is missing it reads as -1, giving a
     * new temp countdown. The rebuilt draft is reposted as sticky so later reads find it.
     */
    @Override
    public EventDraft createComponent(EventBus bus) {
        // loadTempCountdown runs only while countdown is null; if it succeeds, it sets countdown
        // itself.
        if (countdown == null && !loadTempCountdown()) {
            // saved id should be used to restore the state from the database
            long countdownId = getIntent().getLongExtra("countdown_id", -1L);

            Countdown savedCountdown = (countdownId == -1L) ? null : dataStore.getCountdownManager().getById(countdownId);

            // set the temp countdown
            EventDraft draft = (savedCountdown == null) ? dataStore.getCountdownManager().newTempCountdown() : dataStore.getCountdownManager().toTempCountdown(savedCountdown);
            countdown = draft;
            EventTypeModel tempValue = new EventTypeModel(draft);
            eventBus.postSticky(tempValue);
        }

        return countdown;
    }
}
