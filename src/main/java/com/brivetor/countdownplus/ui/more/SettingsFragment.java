/*
 * Shows six settings as switch and time rows in a list and keeps each change in a pending map. The
 * stored preferences are written only when the save action is pressed. onCreate reads each
 * preference and seeds the map, and onCreateView binds the views and builds the adapter. Row
 * clicks and switch changes go to handlers that update the map, some only after a confirmation
 * dialog. saveSettings then copies any differing values back, touches the profile timestamp,
 * schedules the reminder jobs and finishes the activity. No other path writes the settings.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.util.Pair;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.more.items.MoreSwitchCell;
import com.brivetor.countdownplus.ui.more.items.MoreSwitchItem;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;
import com.brivetor.countdownplus.ui.shared.adapters.SimpleHeader;
import com.brivetor.countdownplus.ui.shared.adapters.SwitchItem;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.account.auth.AccountManager;
import app.billing.BillingManager;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import app.jobs.BirthdayRemindersJob;
import app.jobs.CountdownAlarmsJob;
import app.jobs.DailyNotificationJob;
import app.jobs.HolidayRemindersJob;
import app.prefs.adapters.AppPreferences;
import ui.base.BaseFragment;
import app.countdown.util.AlarmScheduler;
import lib.preferences.EnvironmentSource;
import timber.log.Timber;
import android.app.TimePickerDialog.OnTimeSetListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class SettingsFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

  @BindView(R.id.title) TextView mTitleView;
  @BindView(android.R.id.list) RecyclerView mRecyclerView;

  private Unbinder unbinder;

  /**
   * Follows the device's 12 or 24 hour setting. It is set in onCreate and formats the alert time
   * summaries.
   */
  private DateFormat timeFormat;
  private EnvironmentSource<Boolean> dailyNotification;
  private EnvironmentSource<Boolean> autoBackup;
  /**
   * Alert time as seconds after midnight; for example, 27000 means 07:30.
   */
  private EnvironmentSource<Integer> alertTime;
  private EnvironmentSource<Boolean> holidayNotifications;
  private EnvironmentSource<Boolean> activityNotifications;
  private EnvironmentSource<Boolean> profileHeader;

  /**
   * Built once by buildItems and reused when the view is recreated.
   */
  private FlexibleAdapter<MoreSwitchCell> adapter;

  // Shared pending settings
  private final Map<String, Object> pendingValues = new HashMap<>(6);

  /**
   * A second call, for example after the view is recreated, keeps the existing adapter and its
   * items. Every row starts from the stored values read in onCreate.
   */
  private void buildItems() {
    if (adapter != null) return;

    Context context = getContext();
    List<MoreSwitchCell> items = new ArrayList<>(6);

    // "General" category
    SimpleHeader generalTitle = new SimpleHeader(context.getString(R.string.settings_title_general));

    // Each cell carries its category header; the adapter groups the cells that share a header
    // object under that heading.
    items.add(new MoreSwitchCell(new MoreSwitchItem(context.getString(R.string.settings_daily_notification),
        context.getString(R.string.settings_daily_notification_details), dailyNotification.get(),
        this::confirmDailyToggle), generalTitle));

    // The switch shows on only when the stored value is on and the full edition is available.
    items.add(new MoreSwitchCell(new MoreSwitchItem(context.getString(R.string.settings_backup), null,
        autoBackup.get() && configManager.isFullEditionAvailable(), this::onAutoBackupChanged), generalTitle));

    // This row takes a formatted time and a cell handler instead of a switch state. The stored
    // offset is added to today's midnight and formatted, so 27000 gives 07:30 in 24 hour form.
    items.add(new MoreSwitchCell(new MoreSwitchItem(context.getString(R.string.settings_alert_time), null,
        timeFormat.format(DateTime.now().withTimeAtStartOfDay().plusSeconds(alertTime.get()).toDate()),
        this::pickAlertTime), generalTitle));

    // "Display" category
    SimpleHeader displayTitle = new SimpleHeader(context.getString(R.string.settings_title_display));

    items.add(new MoreSwitchCell(new MoreSwitchItem(context.getString(R.string.settings_profile_header),
        context.getString(R.string.settings_profile_header_details), profileHeader.get(), this::onProfileHeaderChanged),
        displayTitle));

    // "Notifications" category
    SimpleHeader notificationsTitle = new SimpleHeader(context.getString(R.string.settings_title_notifications));

    items.add(new MoreSwitchCell(new MoreSwitchItem(context.getString(R.string.notification_holiday_reminders), null,
        holidayNotifications.get(), this::confirmHolidayToggle), notificationsTitle));

    items.add(new MoreSwitchCell(new MoreSwitchItem(context.getString(R.string.notification_activities), null,
        activityNotifications.get(), this::confirmActivityToggle), notificationsTitle));

    adapter = new FlexibleAdapter<>(items);
  }

  /**
   * Uses the bound mRecyclerView, so it must run after ButterKnife.bind; buildItems runs first so
   * that the adapter exists.
   */
  private void setupRecyclerView() {
    Context context = getContext();
    buildItems();

    mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // addListener returns the same adapter. Headers are shown from the start and scroll with the
    // list instead of sticking.
    FlexibleAdapter<MoreSwitchCell> listenerAdapter = adapter.addListener(this);
    listenerAdapter.setDisplayHeadersAtStartUp(true);
    listenerAdapter.setStickyHeaders(false);

    adapter.setAnimationOnForwardScrolling(true);
  }

  /**
   * Switching off asks for confirmation first; confirming records the value, cancelling re-checks
   * the switch. Switching on is recorded at once.
   */
  private void confirmHolidayToggle(Pair<Switch, Boolean> pair) throws Exception {
    if (!pair.second) {
      FragmentActivity activity = getActivity();

      AppDialogFragment.showInfoDialogWithCancel(activity, activity.getString(R.string.notification_holiday_reminders),
          activity.getString(R.string.disable_holiday_notifications_msg), () -> onHolidayNotificationsChanged(pair),
          () -> pair.first.setChecked(true));
    } else {
      onHolidayNotificationsChanged(pair);
    }
  }

  /**
   * Same confirm-before-disable flow as confirmHolidayToggle; the value is recorded under
   * activity_notifications.
   */
  private void confirmActivityToggle(Pair<Switch, Boolean> pair) throws Exception {
    if (!pair.second) {
      FragmentActivity activity = getActivity();

      AppDialogFragment.showInfoDialogWithCancel(activity, activity.getString(R.string.notification_activities),
          activity.getString(R.string.disable_activity_notifications_msg), () -> onActivityNotificationsChanged(pair),
          () -> pair.first.setChecked(true));
    } else {
      onActivityNotificationsChanged(pair);
    }
  }

  /**
   * Same confirm-before-disable flow as confirmHolidayToggle; the value is recorded under
   * daily_notification.
   */
  private void confirmDailyToggle(Pair<Switch, Boolean> pair) throws Exception {
    if (!pair.second) {
      FragmentActivity activity = getActivity();

      AppDialogFragment.showInfoDialogWithCancel(activity, activity.getString(R.string.notification_daily_notification),
          activity.getString(R.string.disable_daily_notification_msg), () -> onDailyNotificationChanged(pair),
          () -> pair.first.setChecked(true));
    } else {
      onDailyNotificationChanged(pair);
    }
  }

  /**
   * Turning backup on without the full edition records nothing. It shows an upgrade dialog whose
   * action opens PurchaseActivity and switches the row back off. Turning it off, or on with the
   * full edition, records the value.
   */
  private void onAutoBackupChanged(Pair<Switch, Boolean> pair) throws Exception {
    if (pair.second && !configManager.isFullEditionAvailable()) {
      FragmentActivity activity = getActivity();

      AppDialogFragment.showIconOkDialog(activity, IoniconsIcons.ion_ios_cloud_upload_outline,
          activity.getString(R.string.upgrade_to_full), activity.getString(R.string.upgrade_to_full_backups), this::openPurchase);
      pair.first.setChecked(false);
    } else {
      pendingValues.put("auto_backup", pair.second);
    }
  }

  /**
   * The picker opens at the pending alert time, so a second pick starts where the first left off.
   * The cast relies on onCreate having seeded alert_time.
   */
  private void pickAlertTime(MoreSwitchCell cell) throws Exception {
    FragmentActivity activity = getActivity();

    TimePickerFragment.show(activity.getSupportFragmentManager(),
        DateTime.now().withTimeAtStartOfDay().plusSeconds((Integer) pendingValues.get("alert_time")),
        (view, hourOfDay, minute) -> onAlertTimeSet(cell, activity, view, hourOfDay, minute));
  }

  private void onProfileHeaderChanged(Pair<Switch, Boolean> pair) throws Exception {
    pendingValues.put("display_profile_header", pair.second);
  }

  private void onDailyNotificationChanged(Pair<Switch, Boolean> pair) throws Exception {
    pendingValues.put("daily_notification", pair.second);
  }

  private void onActivityNotificationsChanged(Pair<Switch, Boolean> pair) throws Exception {
    pendingValues.put("activity_notifications", pair.second);
  }

  private void openPurchase() throws Exception {
    PurchaseActivity.start(getActivity());
  }

  /**
   * Turns the picked time into seconds after midnight, for example 07:30 gives 7*3600 + 30*60 =
   * 27000. It records that value and rewrites the row's summary in place.
   */
  private void onAlertTimeSet(MoreSwitchCell cell, FragmentActivity activity, TimePicker timePicker, int hourOfDay, int minute) {
    int seconds = (int) (TimeUnit.HOURS.toSeconds(hourOfDay) + TimeUnit.MINUTES.toSeconds(minute));
    String summary = timeFormat.format(DateTime.now().withTimeAtStartOfDay().plusSeconds(seconds).toDate());

    pendingValues.put("alert_time", seconds);

    MoreSwitchItem model = (MoreSwitchItem) cell.getModel();
    model.summary = summary;
    // Rebinds the changed cell so that the new summary shows.
    adapter.updateItem(cell, null);

    // The info dialog appears only when the hour is not 0. A time from 00:00 to 00:59 is recorded
    // without it.
    if (hourOfDay > 0) {
      AppDialogFragment.showSimpleInfoDialog(activity, activity.getString(R.string.reminder_time),
          activity.getString(R.string.reminder_time_msg, summary), null);
    }
  }

  private void onHolidayNotificationsChanged(Pair<Switch, Boolean> pair) throws Exception {
    pendingValues.put("holiday_notifications", pair.second);
  }

  /**
   * Click handler of the save action's view, attached in onCreateOptionsMenu.
   */
  private void onSaveClicked(View item) {
    saveSettings();
  }

  //region Static

  public static SettingsFragment newInstance() {
    SettingsFragment fragment = new SettingsFragment();
    return fragment;
  }

  //endregion

  //region Shared settings management

  private void saveSettings() {
    // When the user is logged in but there is no network, saving is refused with a dialog and the
    // screen stays open. Otherwise hasChanges writes back any differences, and the activity
    // finishes whether anything changed or not.
    FragmentActivity activity = getActivity();

    if (!app.isNetworkAvailable() && settingsManager.isLoggedIn()) {
      AppDialogFragment.showNoInternetDialog(activity, activity.getString(R.string.save_settings_prohibited), null);
      return;
    }

    if (hasChanges()) {
      // Only when something changed is the profile timestamp touched and each of the four reminder
      // jobs scheduled once.
      settingsManager.touchProfileUpdatedAt();

      // Schedule the alarms jobs
      CountdownAlarmsJob.scheduleOnce();
      DailyNotificationJob.scheduleOnce();
      HolidayRemindersJob.scheduleOnce();
      BirthdayRemindersJob.scheduleOnce();
    }

    activity.finish();
  }

  private boolean hasChanges() {
    // This also writes the data: it compares each pending value with its source, sets each one
    // that differs, and returns true if any was set. For example, if only alert_time moved from
    // 27000 to 28800, only alertTime is set and the result is true.
    boolean pendingDailyNotification = (boolean) pendingValues.get("daily_notification");
    boolean pendingAutoBackup = (boolean) pendingValues.get("auto_backup");
    int pendingAlertTime = (int) pendingValues.get("alert_time");
    boolean pendingProfileHeader = (boolean) pendingValues.get("display_profile_header");
    boolean pendingHolidayNotifications = (boolean) pendingValues.get("holiday_notifications");
    boolean pendingActivityNotifications = (boolean) pendingValues.get("activity_notifications");

    boolean hasChanges = false;

    if (pendingDailyNotification != dailyNotification.get()) {
      dailyNotification.set(pendingDailyNotification);
      hasChanges = true;
    }

    if (pendingAutoBackup != autoBackup.get()) {
      autoBackup.set(pendingAutoBackup);
      hasChanges = true;
    }

    if (pendingAlertTime != alertTime.get()) {
      alertTime.set(pendingAlertTime);
      hasChanges = true;
    }

    if (pendingProfileHeader != profileHeader.get()) {
      profileHeader.set(pendingProfileHeader);
      hasChanges = true;
    }

    if (pendingHolidayNotifications != holidayNotifications.get()) {
      holidayNotifications.set(pendingHolidayNotifications);

      // Only a holiday change reschedules at once, through AlarmScheduler, after the new value has
      // been stored.
      AlarmScheduler.scheduleHolidaysReminder(app, settingsManager, app.getSessionManager(), adHelper);
      hasChanges = true;
    }

    if (pendingActivityNotifications != activityNotifications.get()) {
      activityNotifications.set(pendingActivityNotifications);
      hasChanges = true;
    }

    return hasChanges;
  }

  //endregion

  //region BaseFragment implementation

  @Override protected void inject(AppComponent component) {
    // Builds a MainMoreComponent with a ShareModule for the host activity and injects the
    // package-private fields declared further down.
    MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();

    builder.appComponent(component);
    builder.moreModule(new ShareModule(getActivity()));

    builder.build().injectSettingsFragment(this);
  }

  /**
   * Always returns true, and items that are not cells are ignored. If the model has a click
   * listener, that listener gets the cell. Otherwise, if it has a check listener, the bound
   * holder's switch is toggled, which is skipped when the cell has no holder.
   */
  @Override public boolean onItemClick(View view, int position) {
    eu.davidea.flexibleadapter.items.AbstractFlexibleItem item = adapter.getItem(position);
    if (!(item instanceof MoreSwitchCell)) return true;

    CharSequence title = null;

    try {
      MoreSwitchCell cellItem = (MoreSwitchCell) item;
      MoreSwitchItem model = (MoreSwitchItem) cellItem.getModel();
      title = model.title;

      if (model.clickListener != null) {
        model.clickListener.accept(cellItem);
      } else {
        if (model.checkListener != null) {
          SwitchItem.SwitchItemViewHolder holder = cellItem.getHolder();

          if (holder != null) {
            holder.toggle();
          }
        }
      }
    } catch (Exception e) {
      // A handler exception is logged with the row title; the title stays null if the failure came
      // before it was read.
      Timber.wtf(e, "Error on settings item click: %s", title);
    }

    return true;
  }

  //endregion

  //region Android lifecycle

  App app;
  /**
   * These fields are package-private so that SettingsFragmentInjector can set them. They are null
   * until inject runs, and onCreate already reads adHelper.
   */
  EventBus eventBus;
  AppPreferences adHelper;
  AccountManager settingsManager;
  BillingManager configManager;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Follows the device's 12 or 24 hour setting.
    timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());

    // Load settings
    dailyNotification = EnvironmentSource.of(adHelper.getDailyCountNotification());
    // Each source wraps one stored preference: the rows are built from these, and hasChanges
    // writes back through them.
    autoBackup = EnvironmentSource.of(adHelper.getAutoSync());
    alertTime = EnvironmentSource.of(adHelper.getAlertTimeOffset());
    holidayNotifications = EnvironmentSource.of(adHelper.getHolidayNotifications());
    activityNotifications = EnvironmentSource.of(adHelper.getActivityNotifications());
    profileHeader = EnvironmentSource.of(adHelper.getDisplayProfileHeader());

    // All six keys must be seeded here, because hasChanges and pickAlertTime unbox them and a
    // missing entry would throw.
    pendingValues.put("daily_notification", dailyNotification.get());
    pendingValues.put("auto_backup", autoBackup.get());
    pendingValues.put("alert_time", alertTime.get());
    pendingValues.put("holiday_notifications", holidayNotifications.get());
    pendingValues.put("activity_notifications", activityNotifications.get());
    pendingValues.put("display_profile_header", profileHeader.get());

    // Without this, onCreateOptionsMenu is not called and the save action never appears.
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.settings_menu, menu);

    // Menu actions
    View saveView = MenuItemCompat.getActionView(menu.findItem(R.id.save));
    // The save item uses an action view, so its click arrives through this listener and not
    // through onOptionsItemSelected.
    saveView.setOnClickListener(this::onSaveClicked);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_simple_list, container, false);

    // Binding must come before setupRecyclerView, which uses mRecyclerView.
    unbinder = ButterKnife.bind(this, view);
    // The layout's own title is hidden; the activity's toolbar shows the screen title.
    mTitleView.setVisibility(View.GONE);

    // Initialize the RecyclerView
    setupRecyclerView();

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound views. The adapter field is kept and reused by the next onCreateView.
    unbinder.unbind();
  }

  //endregion

  //region Inner classes

  public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Listener notified when a time is set
     */
    private OnTimeSetListener listener = null;

    /**
     * Hour and minute go into the arguments, but the listener is set directly on this instance and
     * is not part of them.
     */
    static final void show(FragmentManager fragmentManager, DateTime time, OnTimeSetListener listener) {
      TimePickerFragment fragment = new TimePickerFragment();
      Bundle args = new Bundle(2);

      args.putInt("hour", time.getHourOfDay());
      args.putInt("minute", time.getMinuteOfHour());
      fragment.setArguments(args);
      fragment.setListener(listener);

      // Show the dialog
      fragment.show(fragmentManager, "TimePickerFragment");
    }

    public void setListener(OnTimeSetListener listener) {
      this.listener = listener;
    }

    /**
     * A title is applied only when the arguments carry a non-empty one.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = getArguments();
      String title = args.getString("title");
      int hour = args.getInt("hour");
      int minute = args.getInt("minute");

      // Create a new instance of TimePickerDialog
      TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute,
          android.text.format.DateFormat.is24HourFormat(getActivity()));

      if (!TextUtils.isEmpty(title)) {
        dialog.setTitle(title);
      }

      return dialog;
    }

    /**
     * Call our real listener when the time has been set
     */
    @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
      // When no listener is set, the picked time is dropped.
      if (listener != null) {
        listener.onTimeSet(view, hourOfDay, minute);
      }
    }
  }

  //endregion

}
