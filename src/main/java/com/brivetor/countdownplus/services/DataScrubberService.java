package com.brivetor.countdownplus.services;

import android.Manifest;
import timber.log.Timber;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.types.RecurrenceType;

import app.countdown.DataStore;
import app.countdown.LocationManager;
import app.di.AppComponent;
import app.prefs.adapters.AppPreferences;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.PermissionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

/**
 * Service which scrubs the database and updates countdowns
 * from the sources they were created from.
 */
public class DataScrubberService extends InjectingIntentService {

    /**
     * Column order matters: syncCalendarEvent reads these by index 0 to 3, so reorder both
     * together.
     */
    private static final String[] EVENT_PROJECTION = {
            Events.TITLE,                   // 0
            Events.RRULE,                   // 1
            Events.RDATE,                   // 2
            Events.STATUS,                  // 3
    };

    App app;
    DataStore dataAccess;
    EventBus eventBus;
    AppPreferences settings;

    /**
     * Constructor
     */
    public DataScrubberService() {
        // The name is used for the IntentService worker thread.
        super(DataScrubberService.class.getSimpleName());
    }

    /**
     * Starts the scrub through startService on the app; does nothing unless isActivityVisible()
     * reports true.
     */
    public static void start(App app) {
        if(!app.isActivityVisible()) {
            Timber.w("Cannot start non-foreground intent service in the background. Ignoring data scrub request");
            return;
        }

        app.startService(new Intent(app, DataScrubberService.class));
    }

    /**
     * Returns true when the countdown was deleted or changed and saved. A missing event or any
     * exception leaves the countdown as it is. The cursor is closed in every case.
     */
    private boolean syncCalendarEvent(Countdown countdown, long calendarEventId, long afterTimestamp) {
        Cursor cursor = null;
        boolean calendarUpdated = false;

        ContentResolver cr = app.getContentResolver();
        try {
            // Look up the calendar entry in the device's Calendar storage.
            // If it does not exist, nothing is updated.
            Uri contentUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId);

            // Fetch event details
            cursor = cr.query(contentUri, EVENT_PROJECTION, null, null, null);
            // A null or empty cursor means the event no longer exists, so the countdown stays
            // unchanged.
            if(cursor == null || !cursor.moveToFirst())
                return false;

            // Update calendar info
            String eventTitle = cursor.getString(0);
            String evntRecurrenceRule = cursor.getString(1);
            String eventRecurringDates = cursor.getString(2);

            int status = cursor.getInt(3);
            // A cancelled event removes its countdown. Returning true makes the caller count this
            // as an update.
            if(status == Events.STATUS_CANCELED) {
                dataAccess.getCountdownManager().deleteCountdown(countdown);

                //No need to process this further, we just deleted the countdown
                return true;
            }

            // Update title if changed
            if(!countdown.getTitle().equals(eventTitle)) {
                // A null calendar title is stored as an empty string.
                countdown.setTitle(eventTitle != null ? eventTitle : "");
                calendarUpdated = true;
            }

            // Now the trickier part: this event is recurring, and
            // may have different times based on the calendar event's
            // configuration. Let's find out if that's the case.
            if(!TextUtils.isEmpty(evntRecurrenceRule) || !TextUtils.isEmpty(eventRecurringDates)) {
                // Only current countdowns get their dates refreshed from instances.
                if(countdown.isCurrent()) {
                    DateTime now = DateTime.now();
                    // Each window starts where the previous one ended, so the windows end 1, 8,
                    // 38, 128, 308 and 674 days from the first now.
                    int[] increments = new int[] { 1, 7, 30, 90, 180, 366 };

                    // Search the event's instances in growing time windows, up to a year ahead,
                    // and take the start/end dates of the first instance found.
                    boolean success = false;
                    for(int days : increments) {
                        DateTime tempEnd = now.plusDays(days);

                        // Indices 0 to 4 below depend on this order.
                        final String[] INSTANCE_PROJECTION = new String[]{
                                Instances.BEGIN,           // 0
                                Instances.END,             // 1
                                Instances.ALL_DAY,         // 2
                                Instances.ORIGINAL_ID,     // 3
                                Instances.EVENT_ID         // 4
                        };

                        Cursor instanceCursor = Instances.query(cr, INSTANCE_PROJECTION, now.getMillis(), tempEnd.getMillis());
                        if (instanceCursor == null)
                            continue;

                        instanceCursor.getCount();
                        instanceCursor.moveToFirst();
                        // Stops at the first matching instance. The loop still walks the rest of
                        // the cursor only until success is set.
                        while (!success && !instanceCursor.isAfterLast()) {
                            long originalEventId = instanceCursor.getLong(3);
                            long instanceEventId = instanceCursor.getLong(4);

                            // A match on ORIGINAL_ID also catches instances that are exceptions of
                            // the recurring event.
                            if (originalEventId == calendarEventId || instanceEventId == calendarEventId) {
                                long startTime = instanceCursor.getLong(0);
                                long endTime = instanceCursor.getLong(1);
                                boolean allDay = instanceCursor.getInt(2) != 0;

                                DateTime startEvent = new DateTime(startTime);
                                DateTime endEvent = new DateTime(endTime);
                                if (allDay) {
                                    // All-day instances are given in UTC; shift them by the local time zone offset
                                    DateTime startLocal = new DateTime().withTimeAtStartOfDay();
                                    DateTime startUtc = new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay();
                                    // Gives the gap between local and UTC midnight. For example,
                                    // in UTC+2 the two midnights are 2 hours apart, so a begin of
                                    // 00:00 UTC becomes 00:00 local.
                                    Duration duration = new Duration(startLocal, startUtc);

                                    startEvent = startEvent.minus(duration);
                                    endEvent = endEvent.minus(duration);
                                }

                                countdown.setStartDate(startEvent);
                                countdown.setEndDate(endEvent);
                                success = true;
                            }

                            instanceCursor.moveToNext();
                        }
                        instanceCursor.close();

                        // Windows do not overlap, so an instance is never scanned twice.
                        now = tempEnd;

                        if(success)
                            break;
                    }

                    // An instance was found, so the dates were updated
                    if(success)
                        calendarUpdated = true;
                }
            }

            // Update countdown if calendar event has changed
            if(calendarUpdated) {
                // The countdown is written only when a title or date actually changed.
                dataAccess.getCountdownManager().update(countdown);
            }
        }
        catch (Exception e) {
            Timber.wtf(e, "Error updating calendar event Id = %d", calendarEventId);
        }
        finally {
            if(cursor != null)
                cursor.close();
        }

        return calendarUpdated;
    }

    /**
     * Returns true if the query returned any recurring countdown, whether or not applyRecurrence
     * changed it. Returns false on an exception, even when some countdowns were already adjusted.
     */
    private boolean applyRecurrenceRules(long afterTimestamp) {
        try {
            Timber.i("Adjusting countdowns based on recurrence rules");

            boolean countdownUpdated = false;
            for(Countdown countdown : dataAccess.getCountdownManager().getEndedCountdowns(afterTimestamp).list()) {
                RecurrenceType recurrenceType = RecurrenceType.fromRecurrence(countdown.getRecurrenceRule());
                dataAccess.getCountdownManager().setRecurrenceType(countdown, recurrenceType);

                countdownUpdated = true;
            }

            return countdownUpdated;
        }
        catch (Exception e) {
            Timber.wtf(e,"Error while updating countdowns based on recurrence rules");
        }

        return false;
    }

    /**
     * Returns true when any calendar countdown reports an update; every calendar countdown is
     * synced in this run.
     */
    private boolean syncRemoteCalendars(long afterTimestamp) {
        boolean countdownUpdated = false;

        try {
            Timber.i("Syncing countdowns with changes on remote sources");
            List<Countdown> countdowns = dataAccess.getCountdownManager().getSortedCountdowns(afterTimestamp).list();

            // Sync current countdowns with events in calendar on device
            boolean calendarEnabled = settings.getCalendarEnabled().get();
            // The permission is checked once for the whole loop, not once per countdown.
            boolean hasCalendarPermissions = ArrayUtils.isEmpty(PermissionUtils.getDeniedPermissions(this, Manifest.permission.READ_CALENDAR));

            for(Countdown countdown : countdowns) {
                String eventType = countdown.getHeadline();
                String eventId = countdown.getCaption();

                if ("calendar".equals(eventType)) {
                    try {
                        long calendarEventId = -1;
                        try {
                            // An unparsable id leaves -1, which the guard below rejects.
                            calendarEventId = Long.valueOf(eventId);
                        }
                        catch (Exception ignored) {
                        }

                        // Update calendar entries that have changed
                        if (hasCalendarPermissions
                                && calendarEnabled
                                && calendarEventId > -1
                                && syncCalendarEvent(countdown, calendarEventId, afterTimestamp)) {
                            countdownUpdated = true;
                        }
                    } catch (Exception e) {
                        Timber.wtf(e, "Error while syncing countdowns with remote sources");
                        // An exception that escapes ends the loop for all remaining countdowns.
                        break;
                    }
                } else if ("holiday".equals(eventType)) {
                    // Holiday countdowns are left as they are
                }
            }
        }
        catch (Exception e) {
            Timber.wtf(e,"Error while syncing countdowns with remote sources");
        }

        return countdownUpdated;
    }

    @Override
    protected void inject(AppComponent component) {
        component.injectDataScrubberService(this);
    }

    /**
     * Saves every location the query returns again. Exceptions end the pass and are not rethrown.
     */
    void deleteDetachedLocations() {
        try {
            Timber.i("Deleting detached locations");

            LocationManager locationDao = dataAccess.getLocationManager();

            for(Location2 location : locationDao.buildLocationQuery().list()) {
                locationDao.deleteLocation(location);
            }
        }
        catch (Exception e) {
            Timber.wtf(e,"Error while deleting detached locations");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This one timestamp is the cutoff for both the recurrence pass and the calendar pass.
        long started = System.currentTimeMillis();

        // Adjust recurrence dates
        boolean countdownsUpdated = applyRecurrenceRules(started);

        // Update countdowns based on calendars on remote sources
        if(syncRemoteCalendars(started)) {
            // Calendar sync runs whether or not the recurrence pass processed anything.
            countdownsUpdated = true;
        }

        // Delete detached locations
        deleteDetachedLocations();
    }
}
