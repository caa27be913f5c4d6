/*
 * Shows a confirmation dialog for joining a shared event and, on OK, asks the sync service to
 * create a countdown for it. start writes the ApiEvent as JSON into the "entity" extra.
 * bindIntent, run from onCreate and onNewIntent, parses it back, fills image, title and
 * description, and wires the OK button to joinEvent. The request ends in a toast and then finish
 * either way, and the error toast quotes the short id of the event held in apiEvent.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiEvent;
import com.brivetor.countdownplus.api.models.response.ApiEventAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.images.GlideApp;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.account.auth.AccountManager;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.ActionDialogActivity;
import ui.base.BaseActivity;
import app.countdown.util.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class AddEventDialogActivity extends ActionDialogActivity {

    @Inject
    App app;

    @Inject
    ObjectMapper objectMapper;

    @Inject
    AccountManager session;

    @Inject
    CountdownSyncer syncService;

    /**
     * Set by bindIntent and read later by handleJoinError for the short id; a new intent replaces
     * it.
     */
    private ApiEvent apiEvent;

    private void joinEvent(final String id, final String name) throws Exception {
        // doAfterTerminate runs finish after the success or error callback, so the dialog closes
        // whichever way the request ends, and only after its toast is shown.
        track(syncService.createCountdownForEvent(id)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::finish)
                .subscribe(isAdded -> showJoinedMessage(name, isAdded), this::handleJoinError));
    }

    private void showJoinedMessage(final String name, final Boolean isAdded) throws Exception {
        // The toast is built on the application context, not on this activity, which finish closes
        // right after this callback.
        final String successMsg = getString(R.string.added_to_countdowns_format, name);
        ToastUtils.makeInfoToastText(app, successMsg, true).show();
    }

    private void handleJoinError(final Throwable error) {
        if (error instanceof SyncException) {
            final int statusCode = ((SyncException)error).getHttpCode();
            final String shortId = apiEvent.getAttributes().getShortId();
            // A 401, 403 or 404 reads as "event not found" in an info toast. Any other HTTP code,
            // and any error that is not a SyncException, gets the generic error toast; for
            // example, a 500 shows the generic message with the event's short id.
            if (statusCode == 401 || statusCode == 403 || statusCode == 404) {
                ToastUtils.makeInfoToastText(this, getString(R.string.error_event_not_found_format, shortId), true).show();
            } else {
                ToastUtils.makeErrorToastText(this, getString(R.string.error_join_by_code_generic_format, shortId), true).show();
            }
        } else {
            ToastUtils.makeErrorToastText(this, getString(R.string.error_join_by_code_generic_format, apiEvent.getAttributes().getShortId()), true).show();
        }
    }

    /**
     * If serialization fails, the failure only goes to Timber.e: no dialog opens and the caller
     * gets no signal.
     */
    public static void start(final Activity activity, final ObjectMapper objectMapper, final ApiEvent event) {
        try {
            final Intent intent = new Intent(activity, AddEventDialogActivity.class);
            intent.putExtra("entity", objectMapper.writeValueAsString(event));
            activity.startActivity(intent, BaseActivity.makeTransitionBundle(activity, 3));
        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to serialize Api Event: %s", event.getId());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        bindIntent(intent);
    }

    void bindIntent(final Intent launchIntent) {
        final String entity = launchIntent.getStringExtra("entity");
        // Bad JSON lands in the catch, which logs, shows the unexpected-error toast and finishes,
        // so nothing below runs after a failed parse.
        try {
            apiEvent = objectMapper.readValue(entity, ApiEvent.class);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to deserialize Api Event from: %s", entity);
            ToastUtils.makeErrorToastRes(this, R.string.error_unexpected, true).show();
            finish();
            return;
        }

        final ApiEventAttributes attrs = apiEvent.getAttributes();
        final EventType eventType = EventType.fromTypeId(attrs.getEventType());

        final Map<String, Object> images = attrs.getImages();
        // Image choice: a null or empty images map uses the event type's drawable. A non-empty
        // "medium" URL is loaded by Glide with that drawable as placeholder. A map without a
        // usable "medium" entry falls back to the drawable too.
        if (CollectionUtils.isEmpty(images)) {
            imageView.setImageResource(eventType.imageResId);
        } else {
            final String imageUrl = (String)images.get("medium");
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideApp.with(this)
                        .load(imageUrl)
                        .placeholder(eventType.imageResId)
                        .into(imageView);
            } else {
                imageView.setImageResource(eventType.imageResId);
            }
        }

        final String title = attrs.getTitle();
        // The default-zone conversion is used only when the event ignores time and has a date;
        // every other case goes through toAppTimeZone.
        final DateTime targetDateTime = (attrs.isIgnoreTime() && attrs.getDate() != null)
                ? DateUtils2.toDefaultZone(attrs.getDate())
                : DateUtils2.toAppTimeZone(attrs.getDate());

        setTitleRes(R.string.join_event);
        setDescription(getString(R.string.add_countdown_format, title, app.getDateTimeFormatter().print(targetDateTime)));
        final String id = apiEvent.getId();
        // id and title are captured now, so the button joins the event bound at this moment even
        // if a later intent rebinds the dialog.
        createButtons(new ActionDialogActivity.ButtonSpec(android.R.string.ok, () -> joinEvent(id, title)));
    }

    @Override
    protected boolean isFinishable() {
        return false;
    }

    @Override
    protected EventBus createEventBus() {
        // Returns null, so this dialog supplies no EventBus to its base class.
        return null;
    }

    @Override
    protected void inject(final AppComponent component) {
        // Fills the @Inject fields. bindIntent reads objectMapper and app, so they must be set
        // before onCreate calls it.
        EditScreenComponentImpl.builder()
                .appComponent(component)
                .editModule(new CalendarModule(this))
                .build()
                .injectAddEventDialogActivity(this);
    }
}
