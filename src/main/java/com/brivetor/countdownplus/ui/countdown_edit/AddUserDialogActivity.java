/*
 * Shows a confirmation dialog for adding a countdown to a user's next birthday and, on OK, asks
 * the sync service to create it. start writes the ApiUser as JSON into the "entity" extra.
 * bindIntent, run from onCreate and onNewIntent, parses it and checks that a birthday can be
 * parsed. It then fills the avatar, title and description and wires the OK button to joinUser. The
 * request ends in a toast and finish either way, and error toasts quote the username held in
 * apiUser.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.images.GlideApp;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.sync.CountdownSyncer;
import com.brivetor.countdownplus.sync.SyncException;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.annimon.stream.Objects;
import app.account.auth.AccountManager;
import app.countdown.UserRepository;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.BaseActivity;
import ui.base.MessageDialogActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class AddUserDialogActivity extends MessageDialogActivity {

    @Inject
    App app;

    @Inject
    ObjectMapper objectMapper;

    @Inject
    AccountManager session;

    @Inject
    CountdownSyncer syncService;

    /**
     * Set by bindIntent; handleJoinError reads the username from it.
     */
    private ApiUser apiUser;

    private void joinUser(final String userId, final String name) throws Exception {
        track(syncService.createCountdownForUser(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::finish)
                .subscribe(isAdded -> showJoinedMessage(name, isAdded), this::handleJoinError));
    }

    private void showJoinedMessage(final String name, final Boolean isAdded) throws Exception {
        final String successMsg = getString(R.string.added_to_countdowns_format, name);
        // name is the dialog title, such as the "my birthday" string, not the username.
        ToastUtils.makeInfoToastText(app, successMsg, true).show();
    }

    private void handleJoinError(final Throwable error) {
        if (error instanceof SyncException) {
            final int statusCode = ((SyncException)error).getHttpCode();
            final String username = apiUser.getAttributes().getUsername();
            // A 401 or 403 means the user cannot be counted down to, and a 404 names the username
            // as not found. Any other code, or an error that is not a SyncException, shows the
            // generic error with the username; for example, a 403 gives the not-countdownable
            // toast with no name.
            if (statusCode == 401 || statusCode == 403) {
                ToastUtils.makeInfoToastRes(this, R.string.error_user_not_countdownable, true).show();
            } else if (statusCode == 404) {
                ToastUtils.makeInfoToastText(this, getString(R.string.error_user_not_found_format, username), true).show();
            } else {
                ToastUtils.makeErrorToastText(this, getString(R.string.error_join_by_code_generic_format, username), true).show();
            }
        } else {
            ToastUtils.makeErrorToastText(this, getString(R.string.error_join_by_code_generic_format, apiUser.getAttributes().getUsername()), true).show();
        }
    }

    /**
     * If serialization fails, the failure only goes to Timber.e: no dialog opens and the caller
     * gets no signal.
     */
    public static void start(final Activity activity, final ObjectMapper objectMapper, final ApiUser user) {
        try {
            final Intent intent = new Intent(activity, AddUserDialogActivity.class);
            intent.putExtra("entity", objectMapper.writeValueAsString(user));
            activity.startActivity(intent, BaseActivity.makeTransitionBundle(activity, 3));
        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to serialize Api User: %s", user.getId());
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
        // Bad JSON logs, shows the unexpected-error toast and finishes before anything below runs.
        try {
            apiUser = objectMapper.readValue(entity, ApiUser.class);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to deserialize Api User from: %s", entity);
            ToastUtils.makeErrorToastRes(this, R.string.error_unexpected, true).show();
            finish();
            return;
        }

        // A null result from parse closes the dialog with the not-countdownable toast before any
        // view is filled or any button added.
        final UserRepository.Birthday birthday = UserRepository.Birthday.parse(apiUser.getAttributes().getDobCountdown());
        if (birthday == null) {
            ToastUtils.makeInfoToastRes(this, R.string.error_user_not_countdownable, true).show();
            finish();
            return;
        }

        final Map<String, Object> images = apiUser.getAttributes().getImages();
        // A null or empty images map, or no non-empty "medium" URL, shows the avatar placeholder;
        // otherwise Glide loads the URL with that placeholder.
        if (CollectionUtils.isEmpty(images)) {
            image.setImageResource(R.drawable.avatar_placeholder);
        } else {
            final String imageUrl = (String)images.get("medium");
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideApp.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.avatar_placeholder)
                        .into(image);
            } else {
                image.setImageResource(R.drawable.avatar_placeholder);
            }
        }

        // The "my birthday" title is used when Objects.equals holds for the session uid and user id.
        // Otherwise the user's first name goes into the friend title.
        final String title = (Objects.equals(session.getUid(), apiUser.getId()))
                ? getString(R.string.my_birthday)
                : getString(R.string.friend_birthday_format, apiUser.getAttributes().getFirstName());
        setDialogTitle(R.string.join_event);
        // The date shown is birthday.nextOccurrence(), printed with getDateFormatter rather than
        // the date-time formatter that the event dialog uses.
        setDescription(getString(
                R.string.add_countdown_format,
                title,
                app.getDateFormatter().print(birthday.nextOccurrence())));
        final String id = apiUser.getId();
        // userId and title are captured here, so the button acts on the user bound at this point.
        addButtons(new MessageDialogActivity.ButtonSpec(android.R.string.ok, () -> joinUser(id, title)));
    }

    @Override
    protected boolean isDismissible() {
        return false;
    }

    @Override
    protected EventBus createEventBus() {
        // No EventBus is supplied to the base class.
        return null;
    }

    @Override
    protected void inject(final AppComponent component) {
        // Fills the @Inject fields that bindIntent and the join callbacks read.
        EditScreenComponentImpl.builder()
                .appComponent(component)
                .editModule(new CalendarModule(this))
                .build()
                .injectAddUserDialogActivity(this);
    }
}
