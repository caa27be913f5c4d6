/*
 * Edits one countdown draft, which the host activity supplies, on a single form. onCreateView
 * binds the views and fetches the draft, then hides rows that do not apply and fills every field
 * from the draft. It then subscribes to clicks, and applies ownership restrictions last. Each
 * click opens a help dialog, a nested picker dialog, or a system or Places activity. The picker's
 * callback writes the choice straight into the shared draft and refreshes the matching label.
 * Saving copies the free-text fields into the draft, validates it, records analytics, then saves
 * and backs up the record. onDestroyView unbinds the views and clears every click subscription.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ToastUtils;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.data.db.models.Widget;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.RecurrenceType;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.countdownplus.types.WidgetType;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialog;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jakewharton.rxbinding2.view.RxView;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import lib.functional.Action;
import lib.functional.BiAction;
import app.account.auth.AccountManager;
import analytics.AnalyticsTracker;
import backup.BackupManager;
import app.billing.BillingManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import app.countdown.LocationManager;
import e.c.a.i.events.draft.EventDraft;
import app.di.AppComponent;
import app.di.components.EditScreenComponentImpl;
import app.di.modules.screens.calendar.CalendarModule;
import ui.base.BaseFragment;
import ui.base.TaskScheduler;
import ui.dialog.action.CardAction;
import app.countdown.util.DateUtils2;
import app.countdown.util.ImageLoader;
import util.share.ShareIntents;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

/**
 * Every handler reads and writes the one EventDraft held in countdown, so the labels always show
 * the draft's state and not the state of a separate model. The nested static dialog fragments send
 * their results back through listener fields set in showPicker, not through fragment arguments.
 */
public class EditCountdownFragment extends BaseFragment {
    @BindView(R.id.count) TextView mCountView;
    @BindView(R.id.count_icon) View mCountIcon;
    @BindView(R.id.recurrence) TextView mRecurrenceView;
    @BindView(R.id.sound) TextView mSoundView;
    @BindView(R.id.reminder) TextView mReminderView;
    @BindView(R.id.timezone) TextView mTimezoneView;
    @BindView(R.id.reminder_icon) View mReminderIcon;
    @BindView(R.id.edit_theme) TextView mEditThemeTextView;
    /**
     * Its text reaches the draft only in onSave, where it is trimmed and passed to setTitle.
     */
    @BindView(R.id.title_txt) EditText mTitleView;
    @BindView(R.id.start_date) TextView mStartDateView;
    @BindView(R.id.date_icon) View mDateIcon;
    @BindView(R.id.start_time) TextView mStartTimeView;
    /**
     * refreshDateTimeViews shows child 1 when a distinct end date exists and child 0 otherwise;
     * showNextEndDate advances it after the add-end-date confirmation.
     */
    @BindView(R.id.end_date_switcher) ViewSwitcher mEndDateSwitcher;
    @BindView(R.id.add_end_date) View mEndDateToggle;
    @BindView(R.id.end_date) TextView mEndDateView;
    @BindView(R.id.end_time) TextView mEndTimeView;
    @BindView(R.id.timezone_icon) View mTimezoneIcon;
    @BindView(R.id.note_icon) View mNoteIcon;
    @BindView(R.id.recurrence_icon) View mRecurrenceIcon;
    @BindView(R.id.location) TextView mLocationView;
    @BindView(R.id.location_icon) View mLocationIcon;
    @BindView(R.id.link_icon) View mLinkIcon;
    /**
     * The link text is not written on each edit; onSave trims it and stores it through
     * setReminder, and openLink tests the current text without saving it.
     */
    @BindView(R.id.link) EditText mLinkView;
    @BindView(R.id.link_test) TextView mLinkTestView;
    @BindView(R.id.visibility) TextView mVisibilityView;
    @BindView(R.id.visibility_icon) View mVisibilityIcon;
    /**
     * Hidden until applyRestrictions finds a holiday, another user's, or a remotely owned
     * countdown.
     */
    @BindView(R.id.edit_limitations) View mLimitedEditingMsgView;
    @BindView(R.id.schedule_backup) View mScheduleBackupBtn;
    @BindView(R.id.delete_countdown) View mDeleteCountdownBtn;
    @BindView(R.id.calendar_preview) View mCalendarPreview;
    @BindView(R.id.full_preview) View mFullPreview;
    @BindView(R.id.polaroid_preview) View mPolaroidPreview;
    @BindView(R.id.full_image) ImageView mFullImage;
    @BindView(R.id.polaroid_image) ImageView mPolaroidImage;
    /**
     * Stored through setDetail only when onSave runs.
     */
    @BindView(R.id.note) EditText mNoteView;

    /**
     * The injected fields are filled by inject() through EditScreenComponentImpl and are assumed
     * non-null by every handler below.
     */
    @Inject AnalyticsTracker analytics;
    @Inject EventBus eventBus;
    @Inject DataStore dataSource;
    @Inject App app;
    /**
     * Only tryConsumeCredit is called on it, from the count-value checks.
     */
    @Inject AppPreferences premiumGate;
    /**
     * Consulted for isFullEditionEnabled, isFullEditionAvailable, isBillingSupported and
     * getPurchaseRequestCode, which together decide upgrade prompts and the date-range message.
     */
    @Inject BillingManager featureFlags;
    /**
     * Supplies the current uid that applyRestrictions compares against the draft's owner and the
     * event's reminder user key.
     */
    @Inject AccountManager settings;
    @Inject BackupManager backupManager;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Both are assigned in initFromActivity, so refreshDateTimeViews must not run before it.
     */
    private DateTimeFormatter dateFormatter, timeFormatter;
    /**
     * The draft obtained from the host; all pickers mutate it directly, and it is persisted only
     * by saveRecord or removed by deleteRecord.
     */
    private EventDraft countdown;
    /**
     * isNewCountdown is true when the draft has no id; it hides the backup and delete buttons,
     * chooses the toolbar title and picks "Add" or "Update" for analytics. hasCountLimit mirrors
     * isBillingSupported and, when true, lets onSave drop the date-range error.
     */
    private boolean isNewCountdown, hasCountLimit;
    /**
     * Set only when the activity implements EventTypeProvider; finishWithResult calls it to show
     * progress after saving or deleting.
     */
    private EventTypeProvider activityHost;

    /**
     * Collects every click subscription made in populateViews; clear() in onDestroyView disposes
     * them while leaving the container usable when the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Checks the typed link with EventDraft.isValidWebUrl and shows a warning and stops when it
     * fails. Otherwise it asks ShareIntents.openUrl to launch it; a false return means no app
     * could open the URL and produces an error dialog.
     */
    void openLink(final FragmentActivity activity) {
        String url = mLinkView.getText().toString().trim();
        if (!EventDraft.isValidWebUrl(url)) {
            AppDialogFragment.showWarningDialog(activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.error_invalid_link_format),
                    null);
            return;
        }
        boolean success = ShareIntents.openUrl(activity, url);
        if (!success) {
            AppDialogFragment.showErrorDialog(activity,
                    activity.getString(R.string.error),
                    activity.getString(R.string.error_web_brower_app_not_found),
                    null);
        }
    }

    /**
     * All four entry points post the same PresentEditThemeEvent on the bus and leave the draft
     * untouched; a bus subscriber does the theme editing.
     */
    void onEditThemeClick() {
        eventBus.post(new PresentEditThemeEvent());
    }
    void onCalendarPreviewClick() {
        eventBus.post(new PresentEditThemeEvent());
    }
    void onPolaroidPreviewClick() {
        eventBus.post(new PresentEditThemeEvent());
    }
    void onFullPreviewClick() {
        eventBus.post(new PresentEditThemeEvent());
    }

    /**
     * The draft's isRecurring value is passed as the current selection so the picker can highlight
     * it, and the choice comes back through onVisibilitySelected.
     */
    void pickVisibility(final FragmentActivity activity) {
        VisibilityPickerFragment.showPicker(
                activity.getSupportFragmentManager(),
                countdown.isRecurring(),
                this::onVisibilitySelected);
    }

    /**
     * Opens only a help dialog whose text EventType builds for the given type.
     */
    void onVisibilityInstructionsClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_group,
                activity.getString(R.string.help_title_visibility),
                EventType.getVisibilityInstructions(activity, type),
                null);
    }

    /**
     * The label is chosen from the value read back from the draft, so the text always matches what
     * was stored by setRecurring.
     */
    private void onVisibilitySelected(boolean isPublic) {
        countdown.setRecurring(isPublic);
        int resId = countdown.isRecurring() ? R.string.visibility_public : R.string.visibility_private;
        mVisibilityView.setText(resId);
    }

    /**
     * Seeds the picker with the draft's local start date; DatePickerFragment converts its month to
     * 1-based before this lambda receives it.
     */
    void pickStartDate(final FragmentActivity activity, final EventType type) {
        DatePickerFragment.showPicker(activity,
                countdown.getStartDateLocal(),
                (view1, year, monthOfYear, dayOfMonth) -> {
                    onStartDateSet(type, activity, view1, year, monthOfYear, dayOfMonth);
                });
    }

    /**
     * Opens only a help dialog; it does not change the draft.
     */
    void onStartDateClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_access_time,
                activity.getString(R.string.help_title_date),
                EventType.getDateInstructions(activity, type),
                null);
    }

    /**
     * Copies the local start into a MutableDateTime and replaces only year, month and day, so the
     * time of day and zone are kept. For exact-age types a future result is refused with a toast
     * and the draft is left as it was. Otherwise any end date moves by the same amount, which
     * keeps the duration. Example: start Mar 1 10:00, end Mar 3 10:00, pick Mar 5, offset is 4
     * days, end becomes Mar 7 10:00.
     */
    private void onStartDateSet(final EventType type,
                                final FragmentActivity activity,
                                final DatePicker view,
                                int year,
                                int monthOfYear,
                                int dayOfMonth) {
        BaseDateTime startDate = countdown.getStartDateLocal();
        DateTime endDate = countdown.getEndDateLocal();
        MutableDateTime newDate = new MutableDateTime(startDate);
        newDate.setYear(year);
        newDate.setMonthOfYear(monthOfYear); // Already 1-based
        newDate.setDayOfMonth(dayOfMonth);

        if (EventType.isExactAge(type) && newDate.isAfterNow()) {
            ToastUtils.makeErrorToastRes(activity, R.string.error_past_date_required, true).show();
        } else {
            // The offset is measured against the start captured before setStartDate, so it is
            // negative when the date moves earlier.
            long offset = newDate.getMillis() - startDate.getMillis();
            countdown.setStartDate(newDate.toDateTime());

            // A null end means the countdown has no end date; it stays null instead of being
            // created from the offset.
            if (endDate != null) {
                countdown.setEndDate(endDate.plus(offset));
            }

            // Re-renders both the start and the shifted end, which may also switch the end row
            // back to child 0 if the two became equal.
            refreshDateTimeViews();
        }
    }

    /**
     * Seeds the time picker with the hour and minute of the draft's local start.
     */
    void pickStartTime(final FragmentActivity activity, final EventType type) {
        TimePickerFragment.showPicker(activity.getSupportFragmentManager(),
                countdown.getStartDateLocal(),
                (timePicker, hourOfDay, minute) -> {
                    onStartTimeSet(type, activity, timePicker, hourOfDay, minute);
                });
    }

    /**
     * Does the same as onStartDateSet, but replaces only hour and minute; seconds and milliseconds
     * come from the old start. Example: start 09:30, end 11:00, pick 10:15, offset is +45 minutes,
     * end becomes 11:45. An exact-age type still refuses a time that makes the start fall in the
     * future.
     */
    private void onStartTimeSet(final EventType type,
                                final FragmentActivity activity,
                                final TimePicker view,
                                int hourOfDay,
                                int minute) {
        BaseDateTime startDate = countdown.getStartDateLocal();
        DateTime endDate = countdown.getEndDateLocal();
        MutableDateTime newDate = new MutableDateTime(startDate);
        newDate.setHourOfDay(hourOfDay);
        newDate.setMinuteOfHour(minute);

        if (EventType.isExactAge(type) && newDate.isAfterNow()) {
            ToastUtils.makeErrorToastRes(activity, R.string.error_past_date_required, true).show();
        } else {
            long offset = newDate.getMillis() - startDate.getMillis();
            countdown.setStartDate(newDate.toDateTime());

            if (endDate != null) {
                countdown.setEndDate(endDate.plus(offset));
            }

            refreshDateTimeViews();
        }
    }

    /**
     * Confirmation only flips the switcher to reveal the end rows; the draft gains an end date
     * only after the user picks an end date or time.
     */
    void addEndDate(final FragmentActivity activity) {
        AppDialogFragment.showConfirmDialog(activity,
                activity.getString(R.string.add_end_date_title),
                activity.getString(R.string.add_end_date_description),
                () -> showNextEndDate(),
                null);
    }

    /**
     * Opens at the existing end date, or at the start when no end is set yet.
     */
    void pickEndDate(final FragmentActivity activity) {
        DatePickerFragment.showPicker(activity,
                endDateOrStart(),
                (view1, year, monthOfYear, dayOfMonth) -> {
                    onEndDateSet(view1, year, monthOfYear, dayOfMonth);
                });
    }

    /**
     * Lets the end pickers start from a sensible value before any end exists; returns the local
     * end when set, else the local start.
     */
    private DateTime endDateOrStart() {
        DateTime end = countdown.getEndDateLocal();
        return end != null ? end : countdown.getStartDateLocal();
    }

    private void showNextEndDate() throws Exception {
        mEndDateSwitcher.showNext();
    }

    /**
     * Builds the new end from the existing end, or from the start, replacing only the date. An end
     * before the draft's start is refused with a warning toast and the draft is unchanged. The
     * views refresh in both cases, so a refused choice snaps the labels back. An end equal to the
     * start is accepted but shows as no distinct end. Example: start Jun 10, picking Jun 8 is
     * refused.
     */
    private void onEndDateSet(
            final DatePicker view,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        DateTime dateTime = endDateOrStart();
        MutableDateTime newDate = new MutableDateTime(dateTime);
        newDate.setYear(year);
        newDate.setMonthOfYear(monthOfYear); // Already 1-based
        newDate.setDayOfMonth(dayOfMonth);

        // Verify
        if (newDate.isBefore(countdown.getStartDate())) {
            ToastUtils.makeWarningToastRes(getContext(), R.string.error_end_date_before_start, true).show();
        } else {
            dateTime = newDate.toDateTime();
            countdown.setEndDate(dateTime);
        }

        refreshDateTimeViews();
    }

    /**
     * Opens at the end's hour and minute, or the start's when no end exists.
     */
    void pickEndTime(final FragmentActivity activity) {
        TimePickerFragment.showPicker(activity.getSupportFragmentManager(),
                endDateOrStart(),
                (timePicker, hourOfDay, minute) -> {
                    onEndTimeSet(timePicker, hourOfDay, minute);
                });
    }

    /**
     * Changes only hour and minute of the end, or of the start when no end exists yet. So the
     * first end time picked without an end date lands on the start's day. Example: start Jun 10
     * 18:00 with no end, pick 17:00, which is before the start and is refused; pick 20:00 and the
     * end becomes Jun 10 20:00.
     */
    private void onEndTimeSet(final TimePicker view,
                              int hourOfDay,
                              int minute) {
        DateTime dateTime = endDateOrStart();
        MutableDateTime newDate = new MutableDateTime(dateTime);
        newDate.setHourOfDay(hourOfDay);
        newDate.setMinuteOfHour(minute);

        // Verify
        if (newDate.isBefore(countdown.getStartDate())) {
            ToastUtils.makeWarningToastRes(getContext(), R.string.error_end_date_before_start, true).show();
        } else {
            dateTime = newDate.toDateTime();
            countdown.setEndDate(dateTime);
        }

        refreshDateTimeViews();
    }

    void onDateTimezoneInstructionsClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_public,
                activity.getString(R.string.help_title_timezone),
                EventType.getTimezoneInstructions(activity, type),
                null);
    }

    /**
     * Passes the draft's current mask from getSortIndex; validateCountValues returns whether the
     * picker should dismiss itself.
     */
    void pickCountValues(final FragmentActivity activity) {
        CountValuesPickerFragment.showPicker(activity.getSupportFragmentManager(),
                countdown.getSortIndex(),
                (dialog, selectedTimeValues) -> validateCountValues(activity, dialog, selectedTimeValues)
        );
    }

    /**
     * Applies the rules in order: an empty selection, Seconds alone, or more than four values are
     * refused with a toast and false. Then it decides whether the selection needs the full
     * edition, and only then stores it as a mask through CountTimeValue.toMask and updates the
     * summary label.
     */
    private boolean validateCountValues(final FragmentActivity activity,
                                        final DialogInterface dialog,
                                        final List<CountTimeValue> selectedTimeValues) {
        int ct = selectedTimeValues.size();
        if (ct <= 0) {
            ToastUtils.makeWarningToastRes(activity, R.string.error_no_time_values, true).show();
            return false;
        }

        // Single value?
        if (ct == 1 && selectedTimeValues.get(0).equals(CountTimeValue.Seconds)) {
            ToastUtils.makeWarningToastRes(activity, R.string.error_only_seconds_time_values, true).show();
            return false;
        }

        if (ct > 4) {
            ToastUtils.makeWarningToastRes(activity, R.string.error_exceeds_four_time_values, true).show();
            return false;
        }

        // Check for upgrade?
        boolean specified = selectedTimeValues.contains(CountTimeValue.Years) ||
                selectedTimeValues.contains(CountTimeValue.Months) || selectedTimeValues.contains(CountTimeValue.Weeks);
        // The gate is skipped when the full edition is enabled, or when more than three values (so
        // exactly four, after the check above) are chosen without Years, Months or Weeks. Example:
        // Days, Hours, Minutes, Seconds passes directly; Days and Hours alone go through
        // tryConsumeCredit.
        boolean isFullVersion = this.featureFlags.isFullEditionEnabled() || (ct > 3 && !specified);
        if (!isFullVersion) {
            // A true result from tryConsumeCredit accepts the selection exactly as the ungated
            // path does.
            if (this.premiumGate.tryConsumeCredit()) {
                countdown.setSortIndex(CountTimeValue.toMask(selectedTimeValues));
                mCountView.setText(CountTimeValue.getSummary(countdown.getSortIndex(), activity));
                return true;
            } else {
                int res = R.string.upgrade_to_full_count_values;
                // When the activity is a TaskScheduler, it is handed the message resource and a
                // task that later applies the same selection through applyCountValues. Otherwise
                // an upgrade dialog is shown whose action opens PurchaseActivity. Both branches
                // return false, so the picker does not call dismiss.
                if (activity instanceof TaskScheduler) {
                    ((TaskScheduler) activity).schedule(res, () -> {
                        applyCountValues(selectedTimeValues, activity);
                    });
                } else {
                    final String title = activity.getString(R.string.upgrade_to_full);
                    String msg = activity.getString(res);
                    AppDialogFragment.showIconDialog(activity,
                            IoniconsIcons.ion_clock,
                            title,
                            msg,
                            () -> {
                                PurchaseActivity.start(activity);
                            });
                }
                return false;
            }
        }

        countdown.setSortIndex(CountTimeValue.toMask(selectedTimeValues));
        mCountView.setText(CountTimeValue.getSummary(countdown.getSortIndex(), activity));
        return true;
    }

    /**
     * Runs from the TaskScheduler task; it calls tryConsumeCredit without checking its result,
     * then stores the mask and refreshes the summary the same way as validateCountValues.
     */
    private void applyCountValues(List<CountTimeValue> selectedTimeValues, final Activity activity) {
        this.premiumGate.tryConsumeCredit();
        countdown.setSortIndex(CountTimeValue.toMask(selectedTimeValues));
        mCountView.setText(CountTimeValue.getSummary(countdown.getSortIndex(), activity));
    }

    void pickCountInstructionsClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_timer,
                activity.getString(R.string.help_title_count),
                EventType.getCountInstructions(activity, type),
                null);
    }

    /**
     * Only types for which EventType.hasCustomTitle is true get the recurrence picker. Other types
     * get an info dialog naming the current recurrence, which matches the greyed label that
     * populateViews sets for them.
     */
    void pickRecurrence(final EventType type, final FragmentActivity activity) {
        if (EventType.hasCustomTitle(type)) {
            RecurrencePickerFragment.showPicker(activity.getSupportFragmentManager(),
                    countdown.getRecurrenceType(), (type1) -> onRecurrenceSelected(activity, type1));
        } else {
            AppDialogFragment.showInfoDialog(activity,
                    activity.getString(R.string.help_title_recurrence),
                    activity.getString(
                            R.string.frozen_recurrence_format,
                            countdown.getRecurrenceType().getTitle(activity)),
                    null);
        }
    }

    void pickRecurrenceInstructionsClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_refresh,
                activity.getString(R.string.help_title_recurrence),
                EventType.getRecurrenceInstructions(activity, type),
                null);
    }

    /**
     * Stores the chosen type and shows its title; the picker has already dismissed itself.
     */
    private void onRecurrenceSelected(final Activity activity, RecurrenceType type) {
        countdown.setRecurrenceType(type);
        mRecurrenceView.setText(type.getTitle(activity));
    }

    /**
     * Sends both the archived flag and the reminder time, because the picker shows "auto" as an
     * extra first row that stands for the archived state.
     */
    void pickReminder(final FragmentActivity activity) {
        ReminderPickerFragment.showPicker(activity.getSupportFragmentManager(),
                this.countdown.isArchived(),
                this.countdown.getReminderTime(),
                (isArchived, reminderType) -> {
                    onReminderSelected(activity, isArchived, reminderType);
                });
    }

    /**
     * When "auto" is chosen the picker sends a null ReminderTime, so the label reads the auto
     * string and does not call getTitle on it.
     */
    private void onReminderSelected(final Activity activity, boolean isArchived, ReminderTime reminderType) {
        this.countdown.setArchived(isArchived);
        this.countdown.setReminderTime(reminderType);
        mReminderView.setText(countdown.isArchived() ? activity.getString(R.string.auto) : countdown.getReminderTime().getTitle(activity));
    }

    void pickReminderInstructionsClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_notifications,
                activity.getString(R.string.help_title_reminder),
                EventType.getReminderInstructions(activity, type),
                null);
    }

    /**
     * Builds the system ringtone picker intent, preselecting the draft's sound, offering all
     * ringtone types and hiding the silent and default entries. RxActivityResult returns an
     * Observable that emits the activity result; populateViews flatMaps clicks into it and hands
     * each result to onRingtonePicked.
     */
    Observable<Result<EditCountdownFragment>> pickRingtone() throws Exception {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_sound));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, countdown.getSoundUri());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

        // Analytics
        analytics.setScreenName("Select Sound");

        return RxActivityResult.on(this).startIntent(intent);
    }

    /**
     * Creates a Places client and starts the fullscreen autocomplete activity asking for name,
     * address, address components and coordinates. The result is emitted to onLocationPicked;
     * Places must already be initialized, which onCreate does.
     */
    Observable<Result<EditCountdownFragment>> pickLocation(final FragmentActivity activity) throws Exception {
        // Init the SDK
        Places.createClient(activity);

        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = Arrays.asList(
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.ADDRESS_COMPONENTS,
                Place.Field.LAT_LNG
        );

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(activity);

        // Analytics
        analytics.setScreenName("Select Location");

        return RxActivityResult.on(this).startIntent(intent);
    }

    /**
     * placesInfoClick, linkHelpClick and noteHelpClick each open one help dialog with text from
     * EventType for the current type.
     */
    void placesInfoClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_location_on,
                activity.getString(R.string.help_title_location),
                EventType.getLocationInstructions(activity, type),
                null);
    }

    void linkHelpClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_link,
                activity.getString(R.string.help_title_link),
                EventType.getLinkInstructions(activity, type),
                null);
    }

    void noteHelpClick(final FragmentActivity activity, final EventType type) {
        AppDialogFragment.showIconDialog(activity,
                MaterialIcons.md_description,
                activity.getString(R.string.help_title_note),
                EventType.getNoteInstructions(activity, type),
                null);
    }

    /**
     * Shows backup information or an upgrade prompt through showBackupInfo.
     */
    void onScheduleBackupClick() {
        showBackupInfo();
    }

    void onDeleteClick() {
        confirmDelete();
    }

    /**
     * Deletion happens only when the user confirms the danger dialog.
     */
    private void confirmDelete() {
        final FragmentActivity activity = getActivity();
        final String title = activity.getString(R.string.confirm_delete);
        final String msg = activity.getString(R.string.delete_msg);
        AppDialogFragment.showDangerInfoDialog(activity, title, msg, () -> {
            deleteCountdown();
        });
    }

    /**
     * The analytics event uses the title before the record is deleted. The id is captured before
     * deleteRecord; when it exists, the record is looked up again by that id and passed to
     * backupCountdown. A draft that never had an id skips the backup and only finishes.
     */
    private void deleteCountdown() throws Exception {
        analytics.sendEvent("Countdown Object", "Delete", countdown.getTitle());

        Long originalId = this.countdown.getId();
        this.countdown.deleteRecord();
        if (originalId != null) {
            backupManager.backupCountdown(dataSource.getCountdownManager().getById(originalId));
        }

        finishWithResult();
    }

    /**
     * Called from the error dialog's action; the upgrade dialog appears only when showErrors
     * flagged the date-range error while billing is unsupported.
     */
    private void onUpgradeResult(boolean upgrade) throws Exception {
        if (upgrade) {
            showUpgradeDialog();
        }
    }

    private void openPurchase() {
        PurchaseActivity.start(getActivity());
    }

    /**
     * On RESULT_OK the Place is converted by LocationManager.locationFromPlace, stored on the
     * draft, and shown through displayNameOf. Any result code other than the two handled here,
     * such as a cancel, leaves the draft and label unchanged.
     */
    private void onLocationPicked(final FragmentActivity activity,
                                  final Result<EditCountdownFragment> result) throws Exception {
        ((EditCountdownFragment) result.targetUI()).getActivity();

        final int resultCode = result.resultCode();

        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(result.data());
            Location2 loc = LocationManager.locationFromPlace(place);
            countdown.setLocation(loc);
            mLocationView.setText(dataSource.getLocationManager().displayNameOf(loc));
        } else if (resultCode == 2) {
            // Autocomplete reported an error
            Status status = Autocomplete.getStatusFromIntent(result.data());
            AppDialogFragment.showErrorDialog(
                    activity,
                    activity.getString(R.string.error_title_generic),
                    status.getStatusMessage(),
                    null);
        }
    }

    /**
     * A cancelled picker or a result without data is ignored; otherwise the picked Uri from the
     * extras is stored on the draft.
     */
    private void onRingtonePicked(Result<EditCountdownFragment> result) throws Exception {
        int resultCode = result.resultCode();
        if (resultCode != Activity.RESULT_OK || result.data() == null) {
            return;
        }

        Bundle bundle = result.data().getExtras();
        Uri ringtoneUri = (Uri) bundle.get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        countdown.setSoundUri(ringtoneUri);
    }

    /**
     * Attached to the save menu item's action view in onCreateOptionsMenu.
     */
    private void onSaveClick(View view) {
        onSave();
    }

    /**
     * The three free-text fields are copied into the draft first, trimmed, because they are never
     * written back while typing; validation then sees their current text. Validation returns
     * string resource ids of problems.
     */
    private void onSave() {
        countdown.setTitle(mTitleView.getText().toString().trim());
        countdown.setReminder(mLinkView.getText().toString().trim());
        countdown.setDetail(mNoteView.getText().toString().trim());

        List<Integer> errors = countdown.getValidationErrors();

        // Filter out restricted errors
        if (hasCountLimit) {
            int idx = errors.indexOf(R.string.error_date_outside_range_format);
            if (idx > -1) {
                errors.remove(idx);
            }
        }

        // Saving happens only with no remaining errors; otherwise the list is shown and the draft
        // stays unsaved.
        if (errors == null || errors.size() == 0) {
            saveCountdown();
        } else {
            showErrors(errors);
        }
    }

    /**
     * Sends one analytics event per setting, then the image source, the widget and whether this
     * was an add or update, all before saving. The saved record returned by saveRecord is what
     * gets backed up. finishWithResult runs last.
     */
    private void saveCountdown() {
        FragmentActivity activity = getActivity();
        analytics.sendEvent("Setting", "Event Type", countdown.getEventType().typeId);
        analytics.sendEvent("Setting", "Recurrence Rule", RecurrenceType.fromRecurrence(countdown.getRecurrenceRule()).name());
        if (countdown.isArchived()) {
            analytics.sendEvent("Setting", "Reminder", "Auto");
        } else {
            analytics.sendEvent("Setting", "Reminder", countdown.getReminderTime().name());
        }
        analytics.sendEvent("Setting", "Time Values", CountTimeValue.getSummary(countdown.getSortIndex(), activity));

        // Only two background sources record a path; after the switch the path, when present, is
        // appended with " - ". Example: a "Downloaded Image" with path p is reported as
        // "Downloaded Image - p". A null background reports "None".
        String image = null;
        String path = null;
        Background background = countdown.getBackground();
        if (background != null) {
            switch (background.getSource()) {
                case 0:
                    path = background.getPath();
                    image = "Bundled Image";
                    break;
                case 4:
                    image = "Facebook my albums";
                    break;
                case 5:
                    image = "Facebook friends albums";
                    break;
                case 1:
                    image = "Image from device";
                    break;
                case 2:
                    image = "Remote Image";
                    break;
                case 3:
                    path = background.getPath();
                    image = "Downloaded Image";
                    break;
                default:
                    image = "None";
            }
        } else {
            image = "None";
        }
        if (path != null) {
            image = image + " - " + path;
        }
        analytics.sendEvent("Setting", "Image", image);

        Widget widget = countdown.getWidget();
        // A draft without a widget is reported as "Default".
        analytics.sendEvent("Setting", "Widget", widget != null ? widget.getTitle() : "Default");
        analytics.sendEvent("Countdown Object", isNewCountdown ? "Add" : "Update", countdown.getTitle());

        backupManager.backupCountdown(countdown.saveRecord());
        finishWithResult();
    }

    /**
     * Save and delete both end here; it only asks the host to show its progress indicator.
     */
    private void finishWithResult() {
        activityHost.setProgressVisible(true);
    }

    /**
     * Each error becomes one line: a bullet, two spaces, the message and a newline. The date-range
     * error is formatted with a window of getPurchaseRequestCode days on either side of now, with
     * the lower bound raised to DateUtils2.minDate when earlier. Example: 365 days gives now minus
     * 365 through now plus 365. That error also sets upgrade when billing is unsupported.
     */
    private void showErrors(List<Integer> ids) {
        final FragmentActivity activity = getActivity();
        StringBuilder sb = new StringBuilder();
        boolean upgrade = false;
        for (Integer id : ids) {
            sb.append('\u2022');
            sb.append("  ");
            int resId = id;
            if (resId == R.string.error_date_outside_range_format) {
                upgrade = !this.featureFlags.isBillingSupported();
                int days = this.featureFlags.getPurchaseRequestCode();
                DateTime max = new DateTime().plusDays(days);
                DateTime min = new DateTime().minusDays(days);
                min = (DateTime) DateUtils2.laterInstant(DateUtils2.minDate(), min);
                sb.append(this.app.getString(resId, this.app.getDateFormatter().print(min), this.app.getDateFormatter().print(max)));
            } else {
                sb.append(this.app.getString(resId));
            }
            sb.append("\n");
        }
        // Copied into an effectively final local so the dialog's lambda can capture the flag
        // computed in the loop.
        boolean showUpgrade = upgrade;
        AppDialogFragment.showWarningDialog(activity,
                activity.getString(R.string.error),
                sb.toString(),
                () -> onUpgradeResult(showUpgrade)
        );
    }

    /**
     * Builds an upgrade dialog with a cart icon; OK opens the purchase screen and Cancel has no
     * action.
     */
    private void showUpgradeDialog() {
        final FragmentActivity activity = getActivity();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final AppDialog.DialogBuilder builder = new AppDialog.DialogBuilder(activity, R.string.upgrade);
        builder.setIcon(IoniconsIcons.ion_android_cart);
        builder.setMessage(R.string.upgrade_to_remove_restriction);
        builder.setIconColor(R.color.like);
        builder.addAction(new AppDialog.DialogAction(android.R.string.ok, () -> {
            openPurchase();
        }));
        builder.addAction(new AppDialog.DialogAction(android.R.string.cancel));

        AppDialogFragment.showDialog(fragmentManager, builder);
    }

    /**
     * With the full edition available, it only explains scheduled backups; otherwise its dialog
     * action leads to the purchase screen.
     */
    private void showBackupInfo() {
        FragmentActivity activity = getActivity();
        if (this.featureFlags.isFullEditionAvailable()) {
            AppDialogFragment.showInfoDialog(activity,
                    activity.getString(R.string.settings_backup),
                    activity.getString(R.string.schedule_backup_msg),
                    null);
        } else {
            AppDialogFragment.showInfoDialog(activity,
                    activity.getString(R.string.upgrade_to_full),
                    activity.getString(R.string.upgrade_to_full_backups),
                    () -> openPurchase());
        }
    }

    /**
     * The activity and event type are captured once and reused by every click handler, so handlers
     * act on the type the draft had when the view was built. Labels are filled before the click
     * streams are subscribed.
     */
    private void populateViews() {
        final FragmentActivity activity = getActivity();
        final EventType type = countdown.getEventType();

        // Bind
        updatePreviewVisibility();
        mTitleView.setHint(EventType.getHint(activity, type));
        mTitleView.setText(countdown.getTitle());
        mVisibilityView.setText(countdown.isRecurring() ? R.string.visibility_public : R.string.visibility_private);
        refreshDateTimeViews();

        // An empty zone id shows the default zone; DateTimeZone.forID throws for an unknown id,
        // and the catch falls back to the default zone. Names are taken at the current instant, so
        // they follow daylight-saving changes.
        try {
            mTimezoneView.setText(
                    TextUtils.isEmpty(countdown.getTimeZone())
                            ? DefaultTimeZone.INSTANCE.getDateTimeZone().getName(System.currentTimeMillis())
                            : DateTimeZone.forID(countdown.getTimeZone()).getName(System.currentTimeMillis()));
        } catch (Exception e) {
            mTimezoneView.setText(DefaultTimeZone.INSTANCE.getDateTimeZone().getName(System.currentTimeMillis()));
        }
        // Greys the recurrence text for types whose recurrence pickRecurrence will not let the
        // user change.
        if (!EventType.hasCustomTitle(type)) {
            mRecurrenceView.setTextColor(ContextCompat.getColor(activity, R.color.light_text));
        }
        mRecurrenceView.setText(countdown.getRecurrenceType().getTitle(activity));
        // getSortIndex holds the CountTimeValue mask that the count picker reads and writes.
        mCountView.setText(CountTimeValue.getSummary(countdown.getSortIndex().intValue(), activity));

        mReminderView.setText(countdown.isArchived() ? activity.getString(R.string.auto) : countdown.getReminderTime().getTitle(activity));

        // A draft without a location shows the add-location prompt instead of a name.
        mLocationView.setText(countdown.getLocation() == null ? activity.getString(R.string.add_location) : dataSource.getLocationManager().displayNameOf(countdown.getLocation()));

        mLinkView.setHint(EventType.getLinkLabel(activity, type));
        mLinkView.setText(countdown.getReminder());
        mNoteView.setText(countdown.getDetail());

        // Preview clicks
        disposables.addAll(
                RxView.clicks(mCalendarPreview).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onCalendarPreviewClick()),
                RxView.clicks(mPolaroidPreview).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onPolaroidPreviewClick()),
                RxView.clicks(mFullPreview).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onFullPreviewClick()),

                // Edit Theme
                RxView.clicks(mEditThemeTextView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onEditThemeClick()),

                // Visibility
                RxView.clicks(mVisibilityView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickVisibility(activity)),
                RxView.clicks(mVisibilityIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onVisibilityInstructionsClick(activity, type)),

                // Date & Time
                RxView.clicks(mStartDateView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickStartDate(activity, type)),
                RxView.clicks(mDateIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onStartDateClick(activity, type)),
                RxView.clicks(mStartTimeView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickStartTime(activity, type)),

                // Add End Date
                RxView.clicks(mEndDateToggle).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.addEndDate(activity)),
                RxView.clicks(mEndDateView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickEndDate(activity)),
                RxView.clicks(mEndTimeView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickEndTime(activity)),

                // Timezone
                RxView.clicks(mTimezoneIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onDateTimezoneInstructionsClick(activity, type)),

                // Count Format
                RxView.clicks(mCountView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickCountValues(activity)),
                RxView.clicks(mCountIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickCountInstructionsClick(activity, type)),

                // Recurrence
                RxView.clicks(mRecurrenceView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickRecurrence(type, activity)),
                RxView.clicks(mRecurrenceIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickRecurrenceInstructionsClick(activity, type)),

                // Reminder
                RxView.clicks(mReminderView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickReminder(activity)),
                RxView.clicks(mSoundView).subscribeOn(AndroidSchedulers.mainThread()).flatMap(o -> this.pickRingtone()).subscribe(result -> this.onRingtonePicked(result)),
                RxView.clicks(mReminderIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.pickReminderInstructionsClick(activity, type)),

                // Location
                RxView.clicks(mLocationIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.placesInfoClick(activity, type)),
                RxView.clicks(mLocationView).subscribeOn(AndroidSchedulers.mainThread()).flatMap(o -> this.pickLocation(activity)).subscribe(result -> this.onLocationPicked(activity, result), error -> {
                    // The repairable case shows the Play Services resolution dialog. The
                    // not-available case appends the library's error string to a generic message.
                    // Any other error shows the generic message with an empty detail line.
                    Timber.w(error, "Error with place autocomplete");
                    if (error instanceof GooglePlayServicesRepairableException) {
                        // Indicates that Google Play Services is either not installed or not up to date. Prompt
                        // the user to correct the issue.
                        GoogleApiAvailability.getInstance().getErrorDialog(activity,
                                ((GooglePlayServicesRepairableException) error).getConnectionStatusCode(), 0 /* requestCode */).show();
                    } else {
                        // Starts empty so errors that are not Play Services exceptions still show
                        // only the generic text.
                        String errorMessage = "";
                        if (error instanceof GooglePlayServicesNotAvailableException) {
                            // Indicates that Google Play Services is not available and the problem is not easily
                            // resolvable.
                            errorMessage = GoogleApiAvailability.getInstance().getErrorString(((GooglePlayServicesNotAvailableException) error).errorCode);
                        }
                        // The final message is the generic line, a newline, then the detail, which
                        // may be empty.
                        errorMessage = activity.getString(R.string.error_google_play_unavailable) + "\n" + errorMessage;
                        AppDialogFragment.showErrorDialog(activity, activity.getString(R.string.error_title_generic), errorMessage, null);
                    }
                }),

                // Link
                RxView.clicks(mLinkIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.linkHelpClick(activity, type)),
                RxView.clicks(mLinkTestView).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.openLink(activity)),

                // Note
                RxView.clicks(mNoteIcon).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.noteHelpClick(activity, type)),

                // Schedule Backup
                RxView.clicks(mScheduleBackupBtn).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onScheduleBackupClick()),

                // Delete
                RxView.clicks(mDeleteCountdownBtn).subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> this.onDeleteClick())
        );
    }

    /**
     * The host must implement EventTypeProvider; createComponent(eventBus) hands over the draft.
     * Without a draft the activity is finished and the method returns before the formatters or
     * flags are set.
     */
    private void initFromActivity() {
        // Get the countdown
        final Activity activity = getActivity();
        if (activity instanceof EventTypeProvider) {
            this.activityHost = (EventTypeProvider) activity;
            this.countdown = activityHost.createComponent(eventBus);
        }

        if (countdown == null) {
            Timber.i("Activity did not provide temp countdown");
            activity.finish();
            return;
        }

        // Dates use Joda's medium style, and times use the app's own formatter, so both date and
        // time labels follow those formats.
        dateFormatter = DateTimeFormat.mediumDate();
        timeFormatter = App.from(activity).getTimeFormatter();
        countdown.getId();
        // hasId decides new versus existing, which later hides backup and delete and picks the
        // toolbar title.
        this.isNewCountdown = !countdown.hasId();

        // Read once per view creation; onSave uses it to drop the date-range error.
        this.hasCountLimit = this.featureFlags.isBillingSupported();
    }

    /**
     * Start labels always print the local start. An end that is null or equal to the start is
     * treated as no end: the end labels copy the start text and the switcher shows child 0.
     * Example: start and end both Jun 10 09:00 gives child 0.
     */
    private void refreshDateTimeViews() {
        DateTime startDate = countdown.getStartDateLocal();
        DateTime endDate = countdown.getEndDateLocal();
        mStartDateView.setText(dateFormatter.print(startDate));
        mStartTimeView.setText(timeFormatter.print(startDate));

        // Show the end date only when it differs from the start
        if (endDate != null && !endDate.equals(startDate)) {
            mEndDateView.setText(dateFormatter.print(endDate));
            mEndTimeView.setText(timeFormatter.print(endDate));
            mEndDateSwitcher.setDisplayedChild(1);
        } else {
            mEndDateView.setText(mStartDateView.getText());
            mEndTimeView.setText(mStartTimeView.getText());
            mEndDateSwitcher.setDisplayedChild(0);
        }
    }

    @Override
    protected void inject(AppComponent appComponent) {
        EditScreenComponentImpl.builder()
                .appComponent(appComponent)
                .editModule(new CalendarModule(getActivity()))
                .build()
                .injectEditCountdownFragment(this);
    }

    /**
     * The options menu must be enabled for the save item to appear. Places is initialized with the
     * key resource only when not already initialized, so recreating the fragment does not repeat
     * it; pickLocation depends on this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(getActivity().getApplicationContext(), getString(R.string.google_geo_api_key));
        }
    }

    /**
     * The save item uses a custom action view, whose clicks do not reach onOptionsItemSelected, so
     * the listener is set on the view itself.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.edit_countdown_menu, menu);
        MenuItem item = menu.findItem(R.id.save);
        MenuItemCompat.getActionView(item).setOnClickListener(this::onSaveClick);
    }


    /**
     * The order matters. Binding comes first so the view fields are non-null. initFromActivity
     * must run before anything reads countdown or the formatters. Rows whose ids come from
     * EventType.getVisibleRowIds are hidden, and a new draft loses backup and delete.
     * populateViews then fills the labels, and applyRestrictions runs last so its hiding overrides
     * earlier visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_countdown, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Extract countdown details
        this.initFromActivity();

        // Hide sections, if needed
        int[] rowsToHide = EventType.getVisibleRowIds(countdown.getEventType());
        if (rowsToHide != null) {
            for (int id : rowsToHide) {
                view.findViewById(id).setVisibility(View.GONE);
            }
        }

        // Prepare if new event
        if (isNewCountdown) {
            this.mScheduleBackupBtn.setVisibility(View.GONE);
            this.mDeleteCountdownBtn.setVisibility(View.GONE);
        }

        // Populate the fields
        populateViews();
        applyRestrictions(view);

        return view;
    }

    /**
     * Clearing the disposables stops click subscriptions from holding the destroyed views; clear
     * rather than dispose lets populateViews add new ones when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        disposables.clear();
    }

    /**
     * Runs on every start, so the toolbar title posted as a CardAction and the preview are
     * refreshed from the draft after any change made while the fragment was stopped. A new draft
     * shows the add title, and an existing one shows its own title.
     */
    @Override
    public void onStart() {
        super.onStart();

        analytics.setScreenName("Event Type");

        final Activity activity = getActivity();
        final String title = isNewCountdown ? activity.getString(R.string.title_add_countdown) : countdown.getTitle();
        eventBus.post(new CardAction(activity, title));

        updatePreviewVisibility();
    }

    /**
     * The widget's object id selects one of three previews; each case hides the other two.
     * Polaroid and Simple show the draft's in-memory bitmap when it has one, after
     * ImageLoader.clearImage on the view. Otherwise they load the event image at thumbnail size
     * with a default placeholder. Any other widget type leaves visibility untouched.
     */
    private void updatePreviewVisibility() {
        WidgetType widgetType = WidgetType.fromId(countdown.getWidget().getObjectId());
        Bitmap bitmap;
        switch (widgetType) {
            case Calendar:
                // Hide all previews
                mPolaroidPreview.setVisibility(View.GONE);
                mFullPreview.setVisibility(View.GONE);

                // Show the desired preview
                mCalendarPreview.setVisibility(View.VISIBLE);
                break;
            case Polaroid:
                // Hide all previews
                mCalendarPreview.setVisibility(View.GONE);
                mFullPreview.setVisibility(View.GONE);

                // Set and Show the desired preview
                bitmap = countdown.getBitmap();
                if (bitmap == null) {
                    ImageLoader.loadEventImageSized(this,
                            countdown,
                            app.getThumbDimensions(),
                            mPolaroidImage,
                            R.drawable.bg_default);
                } else {
                    ImageLoader.clearImage(this, mPolaroidImage);
                    mPolaroidImage.setImageBitmap(bitmap);
                }
                mPolaroidPreview.setVisibility(View.VISIBLE);
                break;
            case Simple:
                // Hide all previews
                mPolaroidPreview.setVisibility(View.GONE);
                mCalendarPreview.setVisibility(View.GONE);

                // Set and Show the desired preview
                bitmap = countdown.getBitmap();
                if (bitmap == null) {
                    ImageLoader.loadEventImageSized(this,
                            countdown,
                            app.getThumbDimensions(),
                            mFullImage,
                            R.drawable.bg_default);
                } else {
                    ImageLoader.clearImage(this, mFullImage);
                    mFullImage.setImageBitmap(bitmap);
                }
                mFullPreview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Derives five flags from the draft and uid. A non-empty headline, a holiday, isUser, a draft
     * for which matchesOwner(uid) is false, or a valid event whose reminder user key differs from
     * uid each hide the editable rows. All but the headline also hide the visibility row and show
     * the limited-editing message. So a draft restricted only by its headline keeps its visibility
     * row.
     */
    private void applyRestrictions(View view) {
        final String uid = this.settings.getUid();
        boolean restrictEditMode = !TextUtils.isEmpty(countdown.getHeadline());
        boolean isHoliday = countdown.isHoliday();
        boolean isOthers = countdown.isUser();
        boolean isUserOwned = !this.countdown.matchesOwner(uid);
        boolean isRemoteOwned = countdown.isEvent() &&
                countdown.isValid() &&
                countdown.getEvent() != null &&
                countdown.getEvent().getReminder() != null &&
                !TextUtils.equals(this.countdown.getEvent().getReminder().getUserKey(), uid);

        // Hide the editable rows when editing is restricted
        if (restrictEditMode || isHoliday || isOthers || isUserOwned || isRemoteOwned) {
            mTitleView.setVisibility(View.GONE);
            view.findViewById(R.id.start_date_row).setVisibility(View.GONE);
            mEndDateSwitcher.setVisibility(View.GONE);
            view.findViewById(R.id.timezone_row).setVisibility(View.GONE);
            view.findViewById(R.id.recurrence_row).setVisibility(View.GONE);
            view.findViewById(R.id.date_divider).setVisibility(View.GONE);
            view.findViewById(R.id.location_row).setVisibility(View.GONE);
            view.findViewById(R.id.location_divider).setVisibility(View.GONE);
            view.findViewById(R.id.link_row).setVisibility(View.GONE);
            view.findViewById(R.id.link_divider).setVisibility(View.GONE);
            view.findViewById(R.id.notes_row).setVisibility(View.GONE);
        }

        if (isHoliday || isOthers || isUserOwned || isRemoteOwned) {
            view.findViewById(R.id.visibility_row).setVisibility(View.GONE);
            mLimitedEditingMsgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a fragment with no arguments; the draft comes from the host activity, not from
     * arguments.
     */
    public static EditCountdownFragment newInstance() {
        return new EditCountdownFragment();
    }

    /**
     * Shows two rows, private then public, and reports the tapped row as a boolean, where any row
     * other than 0 means public. The listener lives only in a field, so a fragment recreated by
     * the system has none, and a tap then only dismisses.
     */
    public static class VisibilityPickerFragment extends DialogFragment implements DialogInterface.OnClickListener {
        private Action<Boolean> listener = null;

        static final void showPicker(final FragmentManager fragmentManager,
                                     boolean selected,
                                     final Action<Boolean> listener) {
            VisibilityPickerFragment fragment = new VisibilityPickerFragment();
            Bundle args = new Bundle(1);
            // Only the current selection is stored in arguments, for highlighting the matching row
            // in onCreateDialog.
            args.putBoolean("isPublic", selected);
            fragment.setArguments(args);
            fragment.setListener(listener);
            fragment.show(fragmentManager, "VisibilityPickerFragment");
        }

        public void setListener(Action<Boolean> listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.perform(which != 0);
            }
            dismiss();
        }

        /**
         * Adapter listing the private and public visibility options
         */
        private class VisibilityAdapter extends ArrayAdapter<Boolean> {
            /**
             * The row whose value equals this flag is drawn in the tint colour with its indicator
             * visible; the other row uses the primary text colour and an invisible indicator.
             */
            private final boolean selected;

            public VisibilityAdapter(final Context context, boolean selected) {
                // The item order false, true fixes position 0 as private and 1 as public, which
                // onClick relies on through which != 0. Resource 0 is passed because getView
                // inflates its own layout.
                super(context, 0, Arrays.asList(false, true));
                this.selected = selected;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Context context = getContext();
                boolean isPublic = getItem(position);

                // A recycled row is reused; otherwise a two-line selectable row is inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.row_two_line_selectable, parent, false);
                }

                IconTextView iconView = (IconTextView) convertView.findViewById(R.id.indicator);
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
                View divider = convertView.findViewById(R.id.divider);

                if (isPublic) {
                    text1.setText(R.string.visibility_public);
                    text2.setText(R.string.visibility_public_details);
                } else {
                    text1.setText(R.string.visibility_private);
                    text2.setText(R.string.visibility_private_details);
                }

                // The divider is hidden under position 1, the last of the two rows.
                divider.setVisibility(position == 1 ? View.GONE : View.VISIBLE);

                // Show selected color
                if (isPublic == this.selected) {
                    iconView.setVisibility(View.VISIBLE);
                    int selectedColor = ContextCompat.getColor(context, R.color.tint);
                    iconView.setTextColor(selectedColor);
                    text1.setTextColor(selectedColor);
                    text2.setTextColor(selectedColor);
                } else {
                    // INVISIBLE rather than GONE keeps the indicator's space, so both rows' text
                    // stays aligned.
                    iconView.setVisibility(View.INVISIBLE);
                    int selectedColor = ContextCompat.getColor(context, R.color.primary_text);
                    iconView.setTextColor(selectedColor);
                    text1.setTextColor(selectedColor);
                    text2.setTextColor(selectedColor);
                }

                return convertView;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            // Read back here so the selection survives on the arguments when the dialog is
            // rebuilt.
            final boolean isPublic = args.getBoolean("isPublic");

            final FragmentActivity activity = getActivity();
            ListAdapter adapter = new VisibilityAdapter(activity, isPublic);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.visibility);
            // Passing this as the adapter's click listener makes a tap report the row position as
            // which.
            builder.setAdapter(adapter, this);

            return builder.create();
        }
    }

    /**
     * The current type's ordinal preselects a single-choice row, and the tapped position maps back
     * through RecurrenceType.values(). So the titles from RecurrenceType.getTitles must be listed
     * in values() order.
     */
    public static class RecurrencePickerFragment extends DialogFragment implements DialogInterface.OnClickListener {
        private Action<RecurrenceType> listener = null;

        static final void showPicker(final FragmentManager fragmentManager,
                                     final RecurrenceType selected,
                                     final Action<RecurrenceType> listener) {
            RecurrencePickerFragment fragment = new RecurrencePickerFragment();
            Bundle args = new Bundle(1);
            args.putInt("ordinal", selected.ordinal());
            fragment.setArguments(args);
            fragment.setListener(listener);
            fragment.show(fragmentManager, "RecurrencePickerFragment");
        }

        public void setListener(Action<RecurrenceType> listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.perform(RecurrenceType.values()[which]);
            }
            dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int ordinal = args.getInt("ordinal");

            final FragmentActivity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.repeat);
            builder.setSingleChoiceItems(RecurrenceType.getTitles(activity), ordinal, this);

            return builder.create();
        }
    }

    public static class ReminderPickerFragment extends DialogFragment implements DialogInterface.OnClickListener {
        private BiAction<Boolean, ReminderTime> listener = null;

        static final void showPicker(final FragmentManager fragmentManager,
                                     boolean isArchived,
                                     final ReminderTime reminderType,
                                     final BiAction<Boolean, ReminderTime> listener) {
            ReminderPickerFragment fragment = new ReminderPickerFragment();
            Bundle args = new Bundle(1);
            // Row 0 is "auto", used when archived, and every ReminderTime row is shifted down by
            // one. Example: not archived with an ordinal of 2 preselects row 3, and tapping row 3
            // gives values()[2]. When archived, reminderType is not read.
            args.putInt("ordinal", isArchived ? 0 : 1 + reminderType.ordinal());
            fragment.setArguments(args);
            fragment.setListener(listener);
            fragment.show(fragmentManager, "RecurrencePickerFragment");
        }

        public void setListener(BiAction<Boolean, ReminderTime> listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                // Row 0 sends a null ReminderTime together with true, which onReminderSelected
                // handles by showing "auto".
                final boolean isArchived = which == 0;
                listener.perform(
                        isArchived,
                        (isArchived ? null : ReminderTime.values()[which - 1])); // offset by 1
            }
            dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int ordinal = args.getInt("ordinal");

            final FragmentActivity activity = getActivity();

            // Add "auto" to items
            String[] items = ReminderTime.getTitles(activity);
            // One slot longer than the titles so "auto" can sit at index 0 and the copied titles
            // start at index 1.
            String[] itemsPlusAuto = new String[items.length + 1];
            itemsPlusAuto[0] = getString(R.string.auto);
            System.arraycopy(items, 0, itemsPlusAuto, 1, items.length);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.reminder);
            builder.setSingleChoiceItems(itemsPlusAuto, ordinal, this);

            return builder.create();
        }
    }


    /**
     * The mask in the arguments is expanded into a mutable list and matching checked flags. Each
     * checkbox tap adds or removes the value at that position. The OK button passes the list to
     * the listener, and dismiss() is called only when the listener returns true, or when there is
     * no listener.
     */
    public static class CountValuesPickerFragment extends DialogFragment implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
        private CountValuesListener listener = null;
        private List<CountTimeValue> selectedValues;

        static final void showPicker(final FragmentManager fragmentManager,
                                     int timeValues,
                                     final CountValuesListener listener) {
            CountValuesPickerFragment fragment = new CountValuesPickerFragment();
            Bundle args = new Bundle(1);
            args.putInt("timeValues", timeValues);
            fragment.setArguments(args);
            fragment.setListener(listener);
            fragment.show(fragmentManager, "CountValuesPickerFragment");
        }

        public void setListener(CountValuesListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // The position indexes CountTimeValue.values(), so getLabels and getSelectedFlags must
            // use the same order.
            CountTimeValue countTimeValue = CountTimeValue.values()[which];
            if (isChecked) {
                selectedValues.add(countTimeValue);
            } else {
                // remove(Object) drops the value itself, since the argument is a CountTimeValue
                // and not an index.
                selectedValues.remove(countTimeValue);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int timeValues = args.getInt("timeValues");
            final FragmentActivity activity = getActivity();
            // A LinkedList copy is made so the checkbox callbacks can add and remove values.
            selectedValues = new LinkedList<>(CountTimeValue.getSelectedValues(timeValues));
            Set<CountTimeValue> premiumValues = new HashSet<>(Arrays.asList(
                    CountTimeValue.Years,
                    CountTimeValue.Months,
                    CountTimeValue.Weeks
            ));
            final CharSequence title = activity.getString(R.string.select_count_values);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMultiChoiceItems(
                    CountTimeValue.getLabels(activity),
                    CountTimeValue.getSelectedFlags(timeValues),
                    this);
            builder.setPositiveButton(android.R.string.ok, this);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                if (listener.onConfirm(dialog, selectedValues)) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }

        /**
         * A true return from onConfirm tells the picker to call dismiss.
         */
        interface CountValuesListener {
            boolean onConfirm(final DialogInterface dialog, final List<CountTimeValue> selectedValues);
        }
    }

    /**
     * The Joda month (1 to 12) is stored as 0 to 11 for DatePickerDialog and raised by one again
     * in onDateSet. Example: March is stored as 2, the dialog returns 2, and the listener receives
     * 3. A toast with year-picker instructions appears each time the picker opens.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private DatePickerDialog.OnDateSetListener listener = null;

        static final void showPicker(final FragmentActivity activity,
                                     final DateTime dateTime,
                                     final DatePickerDialog.OnDateSetListener listener) {
            DatePickerFragment fragment = new DatePickerFragment();
            Bundle args = new Bundle(3);
            args.putInt("year", dateTime.getYear());
            args.putInt("month", dateTime.getMonthOfYear() - 1);
            args.putInt("day", dateTime.getDayOfMonth());
            fragment.setArguments(args);
            fragment.setListener(listener);
            fragment.show(activity.getSupportFragmentManager(), "DatePickerFragment");

            ToastUtils.makeInfoToastRes(activity, R.string.year_picker_instructions, true).show();
        }

        public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final App app = App.from(getContext());
            final DateTime now = DateTime.now();
            final Bundle args = getArguments();
            final String title = args.getString("title");
            final int year = args.getInt("year");
            final int month = args.getInt("month");
            final int day = args.getInt("day");
            final DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // Limit the latest selectable date to 99,998 days from now
            dialog.getDatePicker().setMaxDate(now.plusDays(99998).getMillis());

            // Set the title, if specified
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (listener != null) {
                // Adds back the one removed in showPicker, so listeners always receive a 1-based
                // month.
                listener.onDateSet(view, year, 1 + monthOfYear, dayOfMonth);
            }
        }
    }

    /**
     * Seeds the dialog with the given hour and minute and uses the device's 24-hour setting;
     * results pass through unchanged.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        private TimePickerDialog.OnTimeSetListener listener = null;

        static final void showPicker(final FragmentManager fragmentManager,
                                     final DateTime dateTime,
                                     final TimePickerDialog.OnTimeSetListener listener) {
            TimePickerFragment fragment = new TimePickerFragment();
            Bundle args = new Bundle(2);
            args.putInt("hour", dateTime.getHourOfDay());
            args.putInt("minute", dateTime.getMinuteOfHour());
            fragment.setArguments(args);
            fragment.setListener(listener);
            fragment.show(fragmentManager, "TimePickerFragment");
        }

        public void setListener(TimePickerDialog.OnTimeSetListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Bundle args = getArguments();
            final String title = args.getString("title");
            final int hour = args.getInt("hour");
            final int minute = args.getInt("minute");
            // DateFormat.is24HourFormat makes the clock style follow the device setting rather
            // than the app's time formatter.
            final TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));

            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            return dialog;
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Without a listener, for example after the system recreates the fragment, the chosen
            // time is dropped.
            if (this.listener != null) {
                this.listener.onTimeSet(view, hourOfDay, minute);
            }
        }
    }
}
