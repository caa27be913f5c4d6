/*
 * Lets the user type a share code and sorts it by configured prefix into a user lookup, an
 * unsupported holiday code, or an event lookup. Before downloading through EventSync or UserSync,
 * and again when the response arrives, it checks the local DataStore for a countdown already tied
 * to that uid, and shows a "found" dialog instead when one exists. A successful download opens
 * AddEventDialogActivity or AddUserDialogActivity; a 404 shows a not-found dialog and other
 * failures show an error dialog. A global layout listener compares the visible frame with a
 * baseline height to decide whether the keyboard is open, and toggles the instructions view.
 * onCreate needs apiService, scheduler and objectMapper already injected, and onCreateView must
 * set rootView before the listener is registered.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.api.ApiService;
import com.brivetor.countdownplus.api.models.response.ApiEvent;
import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.EventSync;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.countdownplus.sync.UserSync;
import com.brivetor.countdownplus.ui.auth.LoginActivity;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.lib.utils.DisplayUtils;
import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import app.countdown.DataStore;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.LazyLoadFragment;
import com.countdown.lib.request.RequestBuilder;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent;

import io.reactivecache2.ReactiveCache;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

public class EventByCodeFragment extends LazyLoadFragment {
    @BindView(R.id.entry)
    EditText mCodeEntryView;
    @BindView(R.id.instructions)
    View mInstructionsView;
    ObjectMapper objectMapper;
    AccountManager session;
    AnalyticsTracker analytics;
    ApiService apiService;
    /**
     * ReactiveCache handed to both sync helpers in onCreate.
     */
    ReactiveCache scheduler;
    App app;
    EventBus eventBus;
    ConfigManager config;
    DataStore database;
    /**
     * Built in onCreate; null until then, so no lookup may run earlier.
     */
    private EventSync eventSync;
    private UserSync userSync;

    private Unbinder unbinder;
    /**
     * Inflated layout root, used both as the requests' progress view and for measuring the visible
     * window frame.
     */
    private View rootView;
    /**
     * Held so that onDestroyView removes the same instance it added; null when no listener is
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    /**
     * Finds the event by short uid, then the countdown keyed by "event" and that event's uid; when
     * either is missing, existingCountdown is null.
     */
    private void lookupEventCode(String code) {
        FragmentActivity activity = getActivity();
        Event event = (Event) database.getCalendarManager().findByUidShort(code).unique();
        Countdown existingCountdown = event == null ? null : database.getCountdownManager().getByCountdownableUid("event", event.getUid()).unique();
        // The download runs when there is no local countdown, or when the local one has a start
        // time; only a countdown with a null start time counts as already added.
        if (null == existingCountdown || null != existingCountdown.getStartTime()) {
            RequestBuilder<ApiEvent> request = RequestBuilder.wrap(eventSync.getEvent(code, 0L));
            request.bindProgressView(rootView);
            // Each callback captures the trimmed, prefix-stripped code so that the result dialogs
            // can name it; the subscription goes to the base class's disposables.
            addDisposables(request.build().subscribe(apiEvent -> onEventDownloaded(code, apiEvent), error -> onEventDownloadError(code, error)));
        } else {
            AppDialogFragment.showSimpleInfoDialog(activity,
                    activity.getString(R.string.countdown_found_title),
                    activity.getString(R.string.countdown_found_format, existingCountdown.getTitle()),
                    null
            );
            // Only this branch clears the entry here; the download branch clears it in
            // handleEventResult.
            mCodeEntryView.setText("");
        }
    }

    /**
     * Holiday codes are never looked up; the method only shows a fixed info dialog.
     */
    private void showHolidayCodeNotSupported(String countryCode) {
        FragmentActivity activity = getActivity();
        AppDialogFragment.showSimpleInfoDialog(activity,
                activity.getString(R.string.not_supported),
                activity.getString(R.string.error_holiday_code_not_supported),
                null
        );
    }

    /**
     * Same flow as lookupEventCode, but it matches a Birthday by username through the region
     * manager and looks up the countdown keyed by "user" and that record's user key.
     */
    private void searchUserByCode(String code) {
        FragmentActivity activity = getActivity();
        Birthday user = (Birthday) database.getRegionManager().findByUsername(code).unique();
        Countdown existingCountdown = user == null ? null : database.getCountdownManager().getByCountdownableUid("user", user.getUserKey()).unique();
        if (null == existingCountdown || null != existingCountdown.getStartTime()) {
            RequestBuilder<ApiUser> request = RequestBuilder.wrap(userSync.getUser(code, 0L));
            request.bindProgressView(rootView);
            addDisposables(request.build().subscribe(apiUser -> onUserDownloaded(code, apiUser), error -> onUserDownloadError(code, error)));
        } else {
            AppDialogFragment.showSimpleInfoDialog(activity,
                    activity.getString(R.string.countdown_found_title),
                    activity.getString(R.string.countdown_found_format, existingCountdown.getTitle()),
                    null
            );
            mCodeEntryView.setText("");
        }
    }

    private void registerKeyboardListener() {
        // The baseline height is read once, at registration, so every later layout pass is
        // measured against this fixed value.
        final int height = DisplayUtils.getContentView(getActivity()).getHeight();
        final int adjustedHeight = DisplayUtils.getAdjustedHeight(getActivity(), height);
        layoutListener = () -> checkKeyboardOpen(height, adjustedHeight);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void onEventDownloaded(String code, ApiEvent apiEvent) throws Exception {
        handleEventResult(apiEvent, code);
    }

    /**
     * A SyncException with HTTP 404 gives a not-found dialog carrying the server's request id; any
     * other status, or any other throwable, gives the generic code-error dialog with the throwable
     * attached.
     */
    private void onEventDownloadError(String code, Throwable t) throws Exception {
        if (t instanceof SyncException) {
            SyncException se = (SyncException) t;
            if (se.getHttpCode() == 404) {
                showEventNotFound(code, se.getRequestId());
            } else {
                showCodeError(code, se);
            }
        } else {
            showCodeError(code, t);
        }
    }

    private void onUserDownloaded(String code, ApiUser apiUser) throws Exception {
        handleUserResult(apiUser, code);
    }

    /**
     * Same split as onEventDownloadError, but the 404 case uses the user not-found message.
     */
    private void onUserDownloadError(String code, Throwable t) throws Exception {
        if (t instanceof SyncException) {
            SyncException se = (SyncException) t;
            if (se.getHttpCode() == 404) {
                showUserNotFound(code, se.getRequestId());
            } else {
                showCodeError(code, se);
            }
        } else {
            showCodeError(code, t);
        }
    }

    /**
     * The action event itself is ignored; initSubscriptions has already filtered for the search
     * action.
     */
    private void onSubmitAction(TextViewEditorActionEvent action) throws Exception {
        submitCode();
    }

    /**
     * Handles errors from the editor-action stream itself, not failed downloads.
     */
    private void showGenericError(Throwable e) throws Exception {
        FragmentActivity activity = getActivity();
        AppDialogFragment.showThrowableDialog(activity, activity.getString(R.string.error_title_generic), activity.getString(R.string.error_developer), e, null);
    }

    private void checkKeyboardOpen(int initialHeight, int adjustedHeight) {
        try {
            getContext();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            // The bottom of the visible frame stands in for the visible height.
            int visibleHeight = r.bottom;
            // Example: with initialHeight 2000 the threshold is 300; a frame bottom of 1200 gives
            // a delta of 800 and hides the instructions, while a bottom of 1900 gives 100 and
            // shows them. Any exception is logged and leaves visibility unchanged.
            double heightDelta = 1.0 * (initialHeight - visibleHeight);
            // The keyboard counts as open once it covers more than 15% of the initial height
            if (heightDelta > initialHeight * 0.15) {
                hideInstructions();
            } else {
                showInstructions();
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "Error determining keyboard open state");
        }
    }

    public static EventByCodeFragment newInstance() {
        return new EventByCodeFragment();
    }

    /**
     * A null body after a successful request is treated as not found, with no request id, so no
     * details line is shown.
     */
    private void handleEventResult(ApiEvent apiEvent, String code) {
        FragmentActivity activity = getActivity();
        if (apiEvent == null) {
            // Event Not Found
            timber.log.Timber.wtf("Successful download of event by couldn't find event with code: %s", code);
            showEventNotFound(code, null);
        } else {
            // Repeats the local-store check from lookupEventCode, so the decision reflects the
            // store as it is when the response arrives.
            Event event = (Event) database.getCalendarManager().findByUidShort(code).unique();
            Countdown existingCountdown = event == null ? null : database.getCountdownManager().getByCountdownableUid("event", event.getUid()).unique();
            if (null == existingCountdown || null != existingCountdown.getStartTime()) {
                AddEventDialogActivity.start(activity, objectMapper, apiEvent);
            } else {
                AppDialogFragment.showSimpleInfoDialog(activity,
                        activity.getString(R.string.countdown_found_title),
                        activity.getString(R.string.countdown_found_format, existingCountdown.getTitle()),
                        null
                );
            }
        }
        // Reached on every path, not-found included, so each response leaves the entry empty and
        // the keyboard hidden.
        mCodeEntryView.setText("");
        DisplayUtils.hideKeyboard(this);
    }

    /**
     * Like handleEventResult, but it also refuses users whose dobCountdown attribute is null or
     * empty, showing a "not allowed" dialog instead of opening the add screen.
     */
    private void handleUserResult(ApiUser apiUser, String code) {
        FragmentActivity activity = getActivity();
        if (apiUser == null) {
            // User Not Found
            timber.log.Timber.wtf("Successful download of user by couldn't find user with username: %s", code);
            showUserNotFound(code, null);
        } else {
            Birthday user = (Birthday) database.getRegionManager().findByUsername(code).unique();
            Countdown existingCountdown = user == null ? null : database.getCountdownManager().getByCountdownableUid("user", user.getUserKey()).unique();
            if (null == existingCountdown || null != existingCountdown.getStartTime()) {
                if (TextUtils.isEmpty(apiUser.getAttributes().getDobCountdown())) {
                    AppDialogFragment.showSimpleInfoDialog(activity,
                            activity.getString(R.string.not_allowed),
                            activity.getString(R.string.error_user_not_countdownable, code),
                            null
                    );
                } else {
                    AddUserDialogActivity.start(activity, objectMapper, apiUser);
                }
            } else {
                AppDialogFragment.showSimpleInfoDialog(activity,
                        activity.getString(R.string.countdown_found_title),
                        activity.getString(R.string.countdown_found_format, existingCountdown.getTitle()),
                        null
                );
            }
        }
        mCodeEntryView.setText("");
        DisplayUtils.hideKeyboard(this);
    }

    private void showInstructions() {
        mInstructionsView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding is triggered by the keyboard opening, so a signed-out user who focuses the entry gets
     * the login screen launched; the instructions are hidden either way.
     */
    private void hideInstructions() {
        if (!session.isLoggedIn()) {
            LoginActivity.launch(getActivity());
        }
        mInstructionsView.setVisibility(View.GONE);
    }

    /**
     * The text is trimmed first. Empty input only hides the keyboard, 1 to 5 characters shows an
     * invalid-code dialog and clears the field, and 6 or more goes to prefix dispatch.
     */
    private void submitCode() {
        FragmentActivity activity = getActivity();
        String code = mCodeEntryView.getText().toString().trim();
        int len = code.length();
        if (len == 0) {
            mCodeEntryView.setText(code);
            DisplayUtils.hideKeyboard(this);
        } else if (len < 6) {
            AppDialogFragment.showSimpleInfoDialog(activity,
                    activity.getString(R.string.error_title_invalid_code),
                    activity.getString(R.string.error_invalid_code),
                    null
            );
            mCodeEntryView.setText("");
        } else {
            // Prefixes are tested in the order user, holiday, event; the first match is stripped,
            // and text with no prefix is looked up whole as an event code. The length check runs
            // before stripping, so with a two-character prefix a six-character entry passes and
            // sends a four-character code.
            if (code.startsWith(config.getUserSharePrefix())) {
                code = code.substring(config.getUserSharePrefix().length());
                searchUserByCode(code);
            } else if (code.startsWith(config.getHolidaySharePrefix())) {
                code = code.substring(config.getHolidaySharePrefix().length());
                showHolidayCodeNotSupported(code);
            } else if (code.startsWith(config.getEventSharePrefix())) {
                code = code.substring(config.getEventSharePrefix().length());
                lookupEventCode(code);
            } else {
                lookupEventCode(code);
            }
        }
    }

    private void showEventNotFound(String code, String requestId) {
        FragmentActivity activity = getActivity();
        // The details line is added only for a non-empty request id; handleEventResult passes
        // null.
        String details = TextUtils.isEmpty(requestId) ? null : "Request Id: " + requestId;
        showNotFoundDialog(activity, activity.getString(R.string.error_event_not_found_format, code), details);
    }

    private void showCodeError(String code, Throwable error) {
        FragmentActivity activity = getActivity();
        AppDialogFragment.showThrowableDialog(activity, activity.getString(R.string.error_title_generic), activity.getString(R.string.error_code_entry_generic_format, code), error, null);
    }

    /**
     * Callers pass the formatted not-found message as title and the request-id details as message;
     * the dialog heading is always the fixed not_found string.
     */
    private void showNotFoundDialog(FragmentActivity activity, CharSequence title, CharSequence message) {
        AppDialogFragment.showInfoDialogWithDetails(activity, activity.getString(R.string.not_found), title, message, null);
    }

    private void showUserNotFound(String username, String requestId) {
        FragmentActivity activity = getActivity();
        String details = TextUtils.isEmpty(requestId) ? null : "Request Id: " + requestId;
        showNotFoundDialog(activity, activity.getString(R.string.error_user_not_found_format, username), details);
    }

    @Override
    protected void inject(AppComponent component) {
        // Builds an edit-screen component over the host activity's CalendarModule, which fills
        // this fragment's package-visible fields.
        EditScreenComponentImpl.builder()
                .appComponent(component)
                .editModule(new CalendarModule(getActivity()))
                .build()
                .injectEventByCodeFragment(this);
    }

    @Override
    protected void initSubscriptions(CompositeDisposable subscriptions) {
        // Only IME_ACTION_SEARCH submits; other editor actions are dropped by the filter. Stream
        // errors go to showGenericError.
        subscriptions.addAll(RxTextView.editorActionEvents(mCodeEntryView)
                .filter(action -> action.actionId() == EditorInfo.IME_ACTION_SEARCH)
                .subscribe(
                        this::onSubmitAction,
                        this::showGenericError));
    }

    @Override
    protected void onInvisible() {
        DisplayUtils.hideKeyboard(this);
    }

    @Override
    protected void onVisible() {
        analytics.setScreenName("Event By Code");
        // Re-evaluated on every visibility change, so the sign-in error on the entry clears once
        // the user has logged in.
        if (session.isLoggedIn()) {
            mCodeEntryView.setError(null);
        } else {
            mCodeEntryView.setError(getString(R.string.error_sign_in_required_code_entry));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the injected apiService, scheduler and objectMapper, so injection must finish
        // before this runs.
        eventSync = new EventSync(apiService, scheduler, objectMapper);
        userSync = new UserSync(apiService, scheduler, objectMapper);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_by_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        rootView = view;
        // Must come after rootView is set, because the listener measures rootView.
        registerKeyboardListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal is skipped when the observer is no longer alive; the field is still cleared so
        // the listener cannot be removed twice.
        if (null != layoutListener && rootView.getViewTreeObserver().isAlive()) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        unbinder.unbind();
    }
}
