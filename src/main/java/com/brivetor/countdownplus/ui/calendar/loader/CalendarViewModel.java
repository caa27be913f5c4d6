/*
 * Loads one month of device calendar event instances through the calendar content provider, turns
 * them into flexible-adapter items, and publishes month, permission and readiness state as
 * observables delivered on the main thread. loadMonth is the entry point: it checks canLoad,
 * disposes any earlier load, and subscribes to fetchMonth, which runs loadCalendar and buildItems
 * on the io scheduler. buildItems stores the CalendarData that onItemsLoaded then reads to set
 * today's header position. Watching an event creates or updates a countdown with source "calendar"
 * keyed by the event's base id. watchedIds starts null, so refreshWatchedIds (run from
 * onActiveChanged with clear) must come before isWatched, watch or unwatch.
 */
package com.brivetor.countdownplus.ui.calendar.loader;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.errors.UiException;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.model.CalendarData;
import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;
import com.brivetor.countdownplus.ui.calendar.model.CalendarInfo;
import com.brivetor.countdownplus.ui.calendar.model.CalendarItemHolder;
import com.brivetor.countdownplus.ui.calendar.model.HeaderHolder;
import com.brivetor.countdownplus.ui.calendar.model.SectionFooterItem;
import com.brivetor.countdownplus.ui.calendar.model.SectionHeader;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.PermissionUtils;

import app.account.auth.AccountManager;
import backup.BackupManager;
import app.prefs.adapters.AppPreferences;
import app.countdown.DataStore;
import ui.base.RequestViewModel;
import lib.rx.ProgressObservable;
import lib.rx.StateSubject;

import com.annimon.stream.Optional;
import com.annimon.stream.OptionalInt;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarViewModel extends RequestViewModel<List<AbstractFlexibleItem>> {

  private final App app;
  private final DataStore dataStore;
  private final AccountManager accountManager;
  private final BackupManager backupManager;
  private final DateTimeFormatter monthFormatter;
  private final String[] calendarProjection;
  private final String[] eventProjection;
  private final StateSubject<String> monthTitle;
  /**
   * Empty Optional means every required permission is granted; a present value holds the denied
   * permission names, as set by loadPermissions.
   */
  private final StateSubject<Optional<String[]>> permissionState;
  /**
   * Adapter position of today's day header, or empty when the loaded month has no such position
   * (todayPosition is -1).
   */
  private final StateSubject<OptionalInt> headerSelection;
  /**
   * These four subjects are built with AbstractInstant::isEqual as their comparison, so instants
   * are compared by millisecond value and not by zone or chronology.
   */
  private final StateSubject<DateTime> monthStart;
  private final StateSubject<DateTime> monthEnd;
  private final StateSubject<DateTime> minDate;
  private final StateSubject<DateTime> maxDate;
  private final String[] requiredPermissions;
  private final com.f2prateek.rx.preferences2.Preference<Boolean> calendarEnabled;
  /**
   * Null until refreshWatchedIds first runs; after that the same set instance is cleared and
   * refilled.
   */
  private Set<String> watchedIds;
  /**
   * Written by buildItems on the io thread and read by onItemsLoaded when the same load's result
   * arrives.
   */
  private CalendarData calendarData;
  /**
   * The current month subscription; loadMonth disposes it before starting another, so an older
   * month's result cannot reach onItemsLoaded after a newer request.
   */
  private io.reactivex.disposables.Disposable monthLoad;

  public CalendarViewModel(App app, DataStore dataStore, AppPreferences prefs,
      AccountManager accountManager, BackupManager backupManager) {
    this.app = app;
    this.dataStore = dataStore;
    this.accountManager = accountManager;
    this.backupManager = backupManager;
    monthFormatter = DateTimeFormat.forPattern("MMMM yyyy");
    calendarProjection = CalendarInfo.getProjection();
    eventProjection = CalendarEvent.getProjection();
    calendarEnabled = prefs.getCalendarEnabled();
    monthTitle = StateSubject.create();
    permissionState = StateSubject.createDefault(Optional.empty());
    headerSelection = StateSubject.createDefault(OptionalInt.empty());
    monthStart = StateSubject.createDistinct(AbstractInstant::isEqual);
    monthEnd = StateSubject.createDistinct(AbstractInstant::isEqual);
    minDate = StateSubject.createDistinct(AbstractInstant::isEqual);
    maxDate = StateSubject.createDistinct(AbstractInstant::isEqual);
    requiredPermissions = new String[] { Manifest.permission.READ_CALENDAR };
    // Month state is set up before any load, so getMinDate, getMaxDate and the month observables
    // have values at once; the constructor itself never starts a load.
    setMonth(DateTime.now());
    loadPermissions();
  }

  private boolean canLoad() {
    boolean hasPermission = !permissionState.getValue().isPresent();
    Boolean enabled = calendarEnabled.get();
    // A null preference value counts as disabled, and loading also needs the view model to be
    // active.
    return isActive() && hasPermission && enabled != null && enabled;
  }

  private UiException wrapLoadError(Throwable throwable) throws Exception {
    return UiException.fromResWithCause(app, R.string.error_loading_calendar, throwable);
  }

  /**
   * The list argument is not used; the selection comes from calendarData, which buildItems stored
   * earlier in the same chain.
   */
  private void onItemsLoaded(List list) throws Exception {
    if (calendarData.todayPosition == -1) {
      headerSelection.set(OptionalInt.empty());
    } else {
      headerSelection.set(OptionalInt.of(calendarData.todayPosition));
    }
  }

  private void watchCountdown(Countdown countdown) {
    watchedIds.add(countdown.getCaption());
  }

  /**
   * loadMonth passes monthStart, so setMonth recomputes the same month; a null date falls back to
   * the current month.
   */
  private CalendarData loadCalendar(@Nullable DateTime currentDate) throws Exception {
    setMonth(currentDate);

    // Get calendar information
    ContentResolver resolver = app.getContentResolver();
    // The Instances URI takes the range begin and end as millisecond path segments, here the first
    // and last millisecond of the month.
    Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
    ContentUris.appendId(builder, monthStart.getValue().getMillis());
    ContentUris.appendId(builder, monthEnd.getValue().getMillis());
    Cursor calendarCursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
        calendarProjection, null, null, null);
    // All-day instances sort first, then by begin time ascending.
    Cursor eventCursor = resolver.query(builder.build(), eventProjection, null, null,
        "allDay DESC,begin ASC");

    // Create data model from result cursors
    CalendarData data = buildData(calendarCursor, eventCursor);

    // Close cursors after using them
    if (calendarCursor != null) calendarCursor.close();
    if (eventCursor != null) eventCursor.close();

    return data;
  }

  private void refreshWatchedIds() {
    if (watchedIds == null) {
      watchedIds = new HashSet<>();
    } else {
      watchedIds.clear();
    }

    // Every countdown stored with source "calendar" is read again, so the set reflects the
    // database rather than earlier watch calls.
    List<Countdown> countdowns = dataStore.getCountdownManager()
        .getBySource("calendar")
        .list();
    if (!CollectionUtils.isEmpty(countdowns)) {
      com.annimon.stream.Stream.of(countdowns)
          .forEach(countdown -> watchCountdown(countdown));
    }
  }

  private Observable<List<AbstractFlexibleItem>> fetchMonth(@NonNull final DateTime date) {
    // fromCallable defers the provider queries until subscription, and subscribeOn moves them and
    // item building onto the io scheduler.
    return Observable.fromCallable(() -> loadCalendar(date))
        .map(this::buildItems)
        .compose(composer())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  /**
   * Sets the current month and the selectable date range.
   *
   * @param month A date within the month to start.
   */
  private void setMonth(@Nullable DateTime month) {
    // A null month means the current month.
    month = month != null ? month : DateTime.now();

    // Any time on the 17th at 15:30 becomes midnight on the 1st of that month; monthEnd then
    // becomes 23:59:59.999 on that month's last day.
    DateTime start = month.withTimeAtStartOfDay().withDayOfMonth(1);
    monthStart.set(start);
    monthEnd.set(
        start.dayOfMonth().withMaximumValue()
            .millisOfDay().withMaximumValue()
    );

    // The title is the full month name and the four-digit year, for example "March" followed by
    // the year.
    monthTitle.set(monthFormatter.print(start));

    // minDate is the first of the current month, not of the displayed month, so it stays the same
    // while paging.
    DateTime today = DateTime.now().withTimeAtStartOfDay().withDayOfMonth(1);
    minDate.set(today);
    maxDate.set(today.plusDays(app.getBillingManager().getPurchaseRequestCode()).withDayOfMonth(1));
  }

  private List<AbstractFlexibleItem> buildItems(CalendarData data) {
    calendarData = data;
    // calendarData is assigned even when null or empty; a null or empty result gives an empty
    // list.
    if (data == null || data.isEmpty()) return Collections.emptyList();

    // Day headers are not added as rows; each event row and footer carries the latest header,
    // which the adapter shows as its sticky header.
    List<AbstractFlexibleItem> items = new ArrayList<>(data.size());
    HeaderHolder currentHeaderItem = null;
    for (CalendarEvent item : data.items) {
      switch (item.kind) {
        case 1:
          // Day header
          currentHeaderItem = new HeaderHolder(app, new SectionHeader(item.start, item.end,
              (int) item.baseEventId));
          break;
        case 0:
          // Event entry
          if (currentHeaderItem == null) {
            timber.log.Timber.wtf("Day header not found before first entry item");
            break;
          }
          // The row looks up its calendar by calendarId and gets loadedAt for time display
          // relative to load.
          items.add(new CalendarItemHolder(app, data.calendarsById.get(item.calendarId), item,
              data.loadedAt, currentHeaderItem));
          break;
        case 2:
          // Section footer
          if (currentHeaderItem == null) {
            timber.log.Timber.wtf("Day header not found before first entry item");
            break;
          }
          items.add(new SectionFooterItem((int) item.baseEventId, currentHeaderItem));
          break;
        default:
          timber.log.Timber.wtf("Unhandled calendar item type: %d", item.kind);
          break;
      }
    }
    return items;
  }

  private CalendarData buildData(Cursor calendarCursor, Cursor eventCursor) {
    // If either query returned null the month yields null, which buildItems turns into an empty
    // list.
    if (calendarCursor == null || eventCursor == null) return null;
    return CalendarData.load(calendarCursor, eventCursor, monthStart.getValue(), monthEnd.getValue());
  }

  private Countdown saveWatch(CalendarEvent event) {
    // The base event id as a string is the countdown's source id, so each recurring event maps to
    // a single countdown.
    String countdownId = String.valueOf(event.baseEventId);
    Countdown countdown = dataStore.getCountdownManager()
        .getBySourceId("calendar", countdownId)
        .unique();

    // An existing countdown is updated in place, so watching the same event twice does not make a
    // duplicate.
    if (countdown == null) {
      countdown = dataStore.getCountdownManager()
          .insertCountdown(event.title, event.start, event.end, "calendar", countdownId);
    }

    countdown.setEventType(event.eventType);
    String uid = accountManager.getUid();
    // The owner key is only set when a non-empty account uid is available; otherwise an earlier
    // owner key stays.
    if (!TextUtils.isEmpty(uid)) countdown.setOwnerKey(uid);
    if (!TextUtils.isEmpty(event.description)) countdown.setDetail(event.description.trim());

    // The countdown is saved before the location step, which hands it to getOrCreateLocation;
    // update at the end then persists the location id.
    dataStore.getCountdownManager().save(countdown);

    // Check for location and add if needed
    if (!TextUtils.isEmpty(event.location)) {
      Location2 location = dataStore
          .getLocationManager()
          .getOrCreateLocation(countdown);
      location.setName(event.location);
      dataStore.getLocationManager().save(location);
      countdown.setLocationId(location.getId());
    } else if (countdown.getLocation() != null) {
      dataStore.getLocationManager().deleteLocation(countdown.getLocation());
      countdown.setLocationId(null);
    }

    if (countdown.getUserId() != null) {
      countdown.setUserId(null);
    }

    dataStore.getCountdownManager().update(countdown);
    return countdown;
  }

  private void removeWatch(CalendarEvent event) {
    String countdownId = String.valueOf(event.baseEventId);
    Countdown countdown = dataStore.getCountdownManager()
        .getBySourceId("calendar", countdownId)
        .unique();
    // Nothing is stored for this event, so there is nothing to delete.
    if (countdown == null) return;
    dataStore.getCountdownManager().deleteCountdown(countdown);
  }

  /**
   * Observes the calendar enabled preference.
   *
   * @return An observable that pushes the preference value.
   */
  public Observable<Boolean> observeCalendarEnabled() {
    return calendarEnabled.asObservable()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * @return The latest month that can be selected.
   */
  public DateTime getMaxDate() {
    return maxDate.getValue();
  }

  /**
   * @return The earliest month that can be selected.
   */
  public DateTime getMinDate() {
    return minDate.getValue();
  }

  /**
   * Observes the generated month start date.
   *
   * @return An observable that pushes the start of the current month.
   */
  public Observable<DateTime> observeMonthStart() {
    return monthStart.observe().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Observes a change to the current month or year.
   *
   * @return An observable that pushes the new month title as a string, when it changes.
   */
  public Observable<String> observeMonthTitle() {
    return monthTitle.observe().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Observes the permission state of the calendar read permission.
   *
   * @return An observable that pushes the current permission state when it has been determined.
   */
  public Observable<Optional<String[]>> observePermissions() {
    return permissionState.observe().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Observes a change to the readiness to load.
   *
   * @return An observable that pushes whether permissions are granted and the calendar is enabled.
   */
  public Observable<Boolean> observeReadyToLoad() {
    // combineLatest waits for both sources; permissionState has a default so it emits at once, and
    // ready means no permission is denied and the preference is true.
    return bindToLifecycle(Observable.combineLatest(observePermissions().map(p -> !p.isPresent()),
        observeCalendarEnabled(), (hasPermissions, enabled) -> hasPermissions && enabled)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()));
  }

  public String[] getPermissions() {
    return requiredPermissions;
  }

  public OptionalInt getHeaderSelection() {
    return headerSelection.getValue();
  }

  /**
   * Observes a loading error.
   *
   * @return An observable that pushes a {@code UiException} error, if a loading error occurs.
   */
  public Observable<UiException> observeLoadError() {
    // Each base error becomes a UiException with the calendar-loading message and the original
    // error as cause.
    return observeError().map(this::wrapLoadError);
  }

  public boolean isWatched(@NonNull CalendarEvent event) {
    return watchedIds.contains(String.valueOf(event.baseEventId));
  }

  /**
   * With clear true, permissions are checked again and the watched set is rebuilt from the
   * database; otherwise an automatic backup is requested.
   */
  @Override public void onActiveChanged(boolean clear) {
    super.onActiveChanged(clear);
    if (clear) {
      loadPermissions();
      refreshWatchedIds();
    } else {
      backupManager.autoBackup();
    }
  }

  public boolean isCalendarEnabled() {
    Boolean enabled = calendarEnabled.get();
    return enabled != null && enabled;
  }

  public void nextMonth(View... boundViews) {
    // Paging is relative to the shown month, not to today.
    loadMonth(monthStart.getValue().plusMonths(1), boundViews);
  }

  public void previousMonth(View... boundViews) {
    loadMonth(monthStart.getValue().minusMonths(1), boundViews);
  }

  public void reloadMonth(View... boundViews) {
    // Null keeps the current month, so the same range is queried again.
    loadMonth(null, boundViews);
  }

  public void loadMonth(@Nullable DateTime month, View... boundViews) {
    // When loading is not allowed the call returns without changing the month.
    if (!canLoad()) return;
    if (month != null) setMonth(month);

    if (monthLoad != null) monthLoad.dispose();
    ProgressObservable<List<AbstractFlexibleItem>> request = ProgressObservable.wrap(fetchMonth(monthStart.getValue()));
    request.attach(boundViews);
    // Success only updates headerSelection; the error callback here only logs.
    monthLoad = request.observable()
        .subscribe(
            this::onItemsLoaded,
            (t) -> timber.log.Timber.e(t, "Error updating calendar month")
        );
    addDisposables(monthLoad);
  }

  public void loadPermissions() {
    // No denied permissions, as null or empty, gives an empty Optional, which marks the state as
    // granted.
    String[] denied = PermissionUtils.getDeniedPermissions(app, requiredPermissions);
    permissionState.set(
        Optional.ofNullable(ArrayUtils.isEmpty(denied) ? null : denied)
    );
  }

  public void setCalendarEnabled(boolean enabled) {
    calendarEnabled.set(enabled);
  }

  public void watch(CalendarEvent event) {
    // The countdown is written first, then the in-memory set is updated.
    saveWatch(event);
    watchedIds.add(String.valueOf(event.baseEventId));
  }

  public void unwatch(CalendarEvent event) {
    removeWatch(event);
    watchedIds.remove(String.valueOf(event.baseEventId));
  }
}
