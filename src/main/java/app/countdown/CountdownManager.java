package app.countdown;

import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.CountdownableType;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.CountdownableUid;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.Date;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.DeletedAt;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.EndDate;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.RecurrenceRuleId;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.Source;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.Sourceid;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.SyncId;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.Title;
import static com.brivetor.countdownplus.data.db.models.CountdownDao.Properties.Uid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiCountdown;
import com.brivetor.countdownplus.api.models.response.ApiCountdownAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Alarm;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.CountdownDao;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.data.db.models.Placeholder;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.types.RecurrenceType;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.countdownplus.types.WidgetType;

import e.c.a.i.events.draft.EventDraft;
import e.c.a.i.events.draft.LocationCopy;
import app.countdown.util.BitmapUtils;
import app.countdown.util.DateUtils2;
import app.countdown.util.EmojiUtils;
import app.countdown.util.ImageLoader;

import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.ColorUtils;
import com.brivetor.lib.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import l.a.a;

import org.greenrobot.eventbus.c_2;
import org.greenrobot.greendao.i.g_2;
import org.greenrobot.greendao.i.h_2;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;

/**
 * Keeps Countdown rows together with their alarms, recurrence rule, background and location. It
 * links countdowns to events, holidays and birthdays, and applies countdown data from the sync
 * API.
 */
public class CountdownManager extends EntityManager<Countdown> {

    private final g_2<Countdown> activeQuery;
    private final g_2<Countdown> sortedQuery;
    private final g_2<Countdown> completedQuery;
    private final g_2<Countdown> sortedByDateQuery;
    private final g_2<Countdown> endedQuery;
    private final g_2<Countdown> upcomingQuery;
    private final g_2<Countdown> sourceQuery;
    private final g_2<Countdown> sourceIdQuery;
    private final g_2<Countdown> uidQuery;
    private final g_2<Countdown> syncIdQuery;
    private final g_2<Countdown> uuidOrSyncIdQuery;
    private final g_2<Countdown> countdownableTypeQuery;
    private final g_2<Countdown> countdownableUidQuery;
    private final g_2<Countdown> deletedQuery;
    private final g_2<Countdown> sourceDeletedQuery;

    CountdownManager(App app, DataStore dataStore, CountdownDao dao, c_2 eventBus) {
        super(app, dataStore, dao, eventBus);

        // The 0L values are placeholders bound later through queryWithOffsets
        h_2<Countdown> builder = dao.P();
        // activeQuery has two 0L placeholders, so getActiveCountdowns binds indexes 0 and 1. If
        // the number or order of 0L values changes here, the indexes passed to queryWithOffsets
        // must change with it.
        builder.p(DeletedAt.g(),
                EndDate.f(), Date.h(0L), EndDate.c(0L));
        builder.m(Date, Title);
        activeQuery = builder.d();

        h_2<Countdown> sortBuilder = dao.P();
        // sortedQuery also has two 0L placeholders, in the order Date then EndDate, matching the
        // indexes 0 and 1 in getSortedCountdowns.
        sortBuilder.p(DeletedAt.g(),
                dao.P().l(Date.c(0L),
                        dao.P().a(EndDate.f(), EndDate.i(0L), RecurrenceRuleId.f())));
        sortBuilder.m(Date, Title);
        sortedQuery = sortBuilder.d();

        h_2<Countdown> builder2 = dao.P();
        // Each query from here down to upcomingQuery has exactly one 0L placeholder, so its getter
        // binds only index 0.
        builder2.p(DeletedAt.g(),
                Date.h(0L),
                EndDate.g());
        builder2.m(Date, Title);
        completedQuery = builder2.d();

        h_2<Countdown> builder3 = dao.P();
        builder3.p(DeletedAt.g(), EndDate.f(), EndDate.h(0L), RecurrenceRuleId.g());
        builder3.o(Date.e + " DESC, " + Title.e + " ASC");
        sortedByDateQuery = builder3.d();

        h_2<Countdown> builder4 = dao.P();
        builder4.p(DeletedAt.g(), EndDate.i(0L), RecurrenceRuleId.f());
        endedQuery = builder4.d();

        h_2<Countdown> builder5 = dao.P();
        builder5.p(DeletedAt.g(), Date.c(0L));
        builder5.m(Date, Title);
        upcomingQuery = builder5.d();

        h_2<Countdown> sourceBuilder = dao.P();
        // The "" values are placeholders too. applyParams fills them in the order the conditions
        // are listed, so getter arguments must follow that order.
        sourceBuilder.p(DeletedAt.g(), Source.a(""));
        sourceQuery = sourceBuilder.d();

        h_2<Countdown> sourceIdBuilder = dao.P();
        sourceIdBuilder.p(Source.a(""), Sourceid.a(""));
        sourceIdQuery = sourceIdBuilder.d();

        h_2<Countdown> uidBuilder = dao.P();
        uidBuilder.p(Uid.a(""));
        uidQuery = uidBuilder.d();

        h_2<Countdown> syncIdBuilder = dao.P();
        syncIdBuilder.p(SyncId.a(""));
        syncIdQuery = syncIdBuilder.d();

        h_2<Countdown> uuidOrSyncIdQuery = dao.P();
        uuidOrSyncIdQuery.p(dao.P().l(Uid.a(""), SyncId.a("")));
        this.uuidOrSyncIdQuery = uuidOrSyncIdQuery.d();

        h_2<Countdown> countdownableTypeQuery = dao.P();
        countdownableTypeQuery.p(DeletedAt.g(), CountdownableType.a(""));
        this.countdownableTypeQuery = countdownableTypeQuery.d();

        h_2<Countdown> countdownableUidQuery = dao.P();
        // Uid comes before type here, which is why getByCountdownableUid passes its arguments as
        // (uid, type) even though it takes them as (type, uid).
        countdownableUidQuery.p(CountdownableUid.a(""),
                CountdownableType.a(""));
        this.countdownableUidQuery = countdownableUidQuery.d();

        h_2<Countdown> deletedQuery = dao.P();
        deletedQuery.p(DeletedAt.f());
        this.deletedQuery = deletedQuery.d();

        h_2<Countdown> sourceDeletedQ = dao.P();
        sourceDeletedQ.p(DeletedAt.g(),
                Source.f());
        sourceDeletedQuery = sourceDeletedQ.d();
    }

    /**
     * Both ids are used together when present. Neither id logs and yields null.
     */
    private Countdown findCountdownByIds(String uuid, String syncId) {
        Countdown countdown;
        if (uuid != null && syncId != null) {
            countdown = getByUuidAndSyncId(uuid, syncId).j();
        } else if (uuid != null) {
            countdown = getByUid(uuid).j();
        } else if (syncId != null) {
            countdown = getBySyncId(syncId).j();
        } else {
            a.i("Countdown api response without id or sync id");
            countdown = null;
        }
        return countdown;
    }

    public void removeCountdownAsync(Countdown countdown, boolean force) {
        // Unless forced, a countdown that has been synced is only marked deleted and kept, so the
        // deletion can reach the server. Only unsynced rows, or forced calls, are removed from the
        // database.
        if (!force && autoCompleteIfExpired(countdown)) return;
        DbTaskRunner.getInstance().post(() -> removeCountdownRecords(countdown));
    }

    public void saveAsync(Countdown countdown) {
        DbTaskRunner.getInstance().post(() -> saveCountdownRecords(countdown));
    }

    public void deleteCountdown(Countdown countdown) {
        // User deletes are never forced, so synced countdowns go through the soft-delete path.
        removeCountdownAsync(countdown, false);
    }

    /*
        TIME QUERIES
     */

    public g_2<Countdown> getSortedCountdowns(long time) {
        return queryWithOffsets(sortedQuery, time, 0, 1);
    }

    public g_2<Countdown> getUpcomingCountdowns(long time) {
        return queryWithOffsets(upcomingQuery, time, 0);
    }

    public g_2<Countdown> getActiveCountdowns(long time) {
        return queryWithOffsets(activeQuery, time, 0, 1);
    }

    public g_2<Countdown> getDeletedCountdowns() {
        return this.deletedQuery.f();
    }

    public g_2<Countdown> getSourceDeleted() {
        return this.sourceDeletedQuery.f();
    }

    public g_2<Countdown> getEndedCountdowns(long time) {
        return queryWithOffsets(endedQuery, time, 0);
    }

    public g_2<Countdown> getCompletedCountdowns(long time) {
        return queryWithOffsets(completedQuery, time, 0);
    }

    public g_2<Countdown> getInProgressCountdowns(long time) {
        return queryWithOffsets(sortedByDateQuery, time, 0);
    }

    public g_2<Countdown> getBySourceId(String sourceId, String sourceType) {
        return applyParams(this.sourceIdQuery, sourceId, sourceType);
    }

    public g_2<Countdown> getBySource(String source) {
        return applyParams(this.sourceQuery, source);
    }

    public g_2<Countdown> getBySyncId(String syncId) {
        return applyParams(this.syncIdQuery, syncId);
    }

    public g_2<Countdown> getByUuidAndSyncId(String uid, String syncId) {
        return applyParams(this.uuidOrSyncIdQuery, uid, syncId);
    }

    public g_2<Countdown> getByUid(String uid) {
        return applyParams(this.uidQuery, uid);
    }

    public g_2<Countdown> getByCountdownableType(String type) {
        return applyParams(this.countdownableTypeQuery, type);
    }

    public g_2<Countdown> getByCountdownableUid(String type, String uid) {
        // The argument order is swapped on purpose to match the placeholder order in
        // countdownableUidQuery.
        return applyParams(this.countdownableUidQuery, uid, type);
    }

    /*
        SYNC DATA HELPERS
     */

    private Countdown buildCountdown(String title, DateTime date, DateTime endDate, String source, String sourceId) {
        Countdown countdown = new Countdown();

        countdown.setTitle(title == null ? "" : title);
        if (date == null) date = DateTime.now().withTimeAtStartOfDay().plusDays(1);
        countdown.setDate(DateUtils2.normalizeDate(date));

        if (endDate == null) endDate = countdown.getDate();
        countdown.setEndDate(endDate);

        if (source != null) {
            countdown.setSource(source);
            // A source id is only stored together with a source.
            if (sourceId != null) {
                countdown.setSourceId(sourceId);
            }
        }

        countdown.setCountUnits(CountTimeValue.getDefault());

        // Auto reminder by default
        countdown.setAutoReminder(true);
        countdown.setEventType(EventType.UNKNOWN);
        // Every built countdown gets a fresh random sync id. Sync code overwrites it with the
        // server's value.
        countdown.setSyncId(UUID.randomUUID().toString());
        countdown.setUserUpdatedAt(DateTime.now());

        DateTimeZone tz = DefaultTimeZone.INSTANCE.getDateTimeZone();
        // The time is read once so the offset and the short name describe the same moment across a
        // DST change. getOffset returns milliseconds, stored here as seconds: UTC+2 gives 7200000
        // / 1000 = 7200.
        long millis = System.currentTimeMillis();
        countdown.setTimeZoneId(tz.getID());
        countdown.setTimeZoneOffset(tz.getOffset(millis) / 1000L);
        countdown.setTimeZoneName(tz.getShortName(millis));

        DataStore dataStore = managerRef.get();
        dataStore.getPreferenceManager().applyDefault(countdown);

        return countdown;
    }

    private Countdown createEmptyCountdown() {
        return buildCountdown(null, null, null, null, null);
    }

    public Countdown createCountdown(String title, DateTime date) {
        return insertCountdown(title, date, null, null, null);
    }

    public Countdown createRangeCountdown(String title, DateTime date, DateTime endDate) {
        return insertCountdown(title, date, endDate, null, null);
    }

    public Countdown insertCountdown(String title, DateTime date, DateTime endDate, String source, String sourceId) {
        Countdown countdown = buildCountdown(title, date, endDate, source, sourceId);
        // The countdown is persisted before refreshDates, which creates or reschedules its alarm.
        insertOrReplace(countdown);
        refreshDates(countdown);
        managerRef.get().getPreferenceManager().applyDefault(countdown);
        return countdown;
    }

    private void applyApiCountdown(Countdown countdown, ApiCountdown apiCountdown, Birthday birthday, DateTime time) {

        if (time == null) time = DateTime.now();

        final DataStore dataStore = managerRef.get();

        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        DateTime userUpdatedAt = attributes.getUserUpdatedAt();

        boolean finished = countdown.isFinished();
        boolean ignoreEnd = false;

        // A finished countdown keeps its local state unless it finished after the last user update
        if (finished) {
            AbstractInstant localEndDate = countdown.getFinishedAt();
            // finishedAt is compared against the server's userUpdatedAt. Finished at 12:00 with a
            // server update at 13:00 keeps the local completion untouched (ignoreEnd). Finished at
            // 14:00 counts as a new completion that the server has not seen.
            ignoreEnd = localEndDate != null && !localEndDate.isAfter(userUpdatedAt);
        }

        // A finished countdown with no finishedAt is treated as a new completion.
        boolean newCompletion = finished && !ignoreEnd;

        if (!ignoreEnd) {
            countdown.setUserUpdatedAt(userUpdatedAt);
        }

        // Set universally unique ID
        countdown.setUid(apiCountdown.getUuid());

        countdown.setSyncId(attributes.getSyncId());
        countdown.setCountUnits(CountTimeValue.fromUnits(attributes.getCountUnits()));

        // The countdown is written before any alarm work so that its id exists for
        // builder.setCountdownId below.
        insertOrReplace(countdown);

        Alarm builder = dataStore.getReminderManager()
                .getOrCreateAlarm(countdown);
        // An empty sound map, a missing "path", a path RingtoneManager cannot resolve to a
        // ringtone, or any exception while resolving it all clear the alarm sound.
        if (CollectionUtils.isEmpty(attributes.getSound())) {
            dataStore.getReminderManager().setSound(builder, null);
        } else {
            String path = (String) attributes.getSound().get("path");
            if (path == null) {
                dataStore.getReminderManager().setSound(builder, null);
            } else {
                try {
                    final Uri ringtoneUri = Uri.parse(path);
                    Ringtone ringtone = RingtoneManager.getRingtone(app, ringtoneUri);
                    dataStore.getReminderManager().setSound(builder, ringtone == null ? null : ringtoneUri);
                } catch (Exception e) {
                    a.h(e, "Error attempting to validate ringtone for path: %s", path);
                    dataStore.getReminderManager().setSound(builder, null);
                }
            }
        }
        builder.setCountdownId(countdown.getId());
        builder.setDate(countdown.getDate());
        dataStore.getReminderManager().save(builder);

        // A missing reminder unit defaults to the auto reminder
        boolean autoRemind = attributes.getReminderUnit() == null ||
                "reminder_unit_auto".equals(attributes.getReminderUnit());
        countdown.setAutoReminder(autoRemind);

        if (autoRemind) {
            updateReminder(countdown);

        } else {
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);
            ReminderTime reminderTime = ReminderTime.fromUnit(attributes.getReminderUnit(), attributes.getReminderValue());

            // An explicit NONE removes an existing reminder alarm. Any other value updates the
            // existing alarm or creates one.
            if (reminderTime == ReminderTime.NONE) {
                if (alarm != null) {
                    dataStore.getReminderManager().remove(alarm);
                }
            } else {
                if (alarm == null) {
                    dataStore.getReminderManager().createReminder(countdown, reminderTime);
                } else {
                    alarm.setReminderTime(reminderTime);
                    dataStore.getReminderManager().save(alarm);
                }
            }
        }

        countdown.resetAlarms();

        // Apply image details
        String thumbUrl = null;
        String largeUrl = null;
        String fullUrl = null;
        final Map<String, Object> images = attributes.getImages();

        if (images != null) {
            // The server's "medium" image is used as the large URL. A missing images map passes
            // null for all three URLs.
            thumbUrl = (String) images.get("thumb");
            largeUrl = (String) images.get("medium");
            fullUrl = (String) images.get("full");
        }

        final Background background = dataStore.getCategoryManager().createFromUrls(countdown, fullUrl, largeUrl, thumbUrl,
                attributes.getLocalImageKey());
        // A null background from createFromUrls clears the countdown's background link.
        countdown.setBackgroundId(background == null ? null : background.getId());

        // With no appearance data the default preference is applied. Otherwise "selected_theme"
        // chooses the widget preference, and the whole appearance map is stored in the sync
        // attributes.
        if (CollectionUtils.isEmpty(attributes.getAppearance())) {
            dataStore.getPreferenceManager().applyDefault(countdown);
        } else {
            final WidgetType type = WidgetType.fromTag((String) attributes.getAppearance().get("selected_theme"));
            countdown.setPreferenceId(dataStore.getPreferenceManager()
                    .getOrCreateForWidgetType(type.getValue())
                    .getId());

            Map<String, Object> appearance = getSyncAttributes(countdown);
            appearance.put("appearance", attributes.getAppearance());
            setSyncAttributes(countdown, appearance);
        }

        // A new local completion does not get syncedAt stamped, so it is not recorded as synced at
        // this time.
        if (newCompletion) {
            countdown.getTitle();
        } else {
            countdown.setSyncedAt(time);

            if (background != null) {
                background.setSyncedAt(time);
            }
        }

        // Link sync model instances
        if (birthday != null) {
            countdown.setUserKey(birthday.getUserKey());
            countdown.setUserId(birthday.getId());

        } else if (countdown.getUserKey() == null) {
            String relationshipId = apiCountdown.userRelationship().getId();
            if (relationshipId != null) {
                countdown.setUserKey(relationshipId);
            }
        }

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void applyApiEvent(Countdown countdown, Event event, String localImageKey) {
        final DataStore dataStore = managerRef.get();

        final String userKey = app.getDataManager().getUserKey();
        countdown.setCountdownableUid(event.getUid());
        countdown.setEventKey(event.getEventKey());
        countdown.setCountdownableType("event");
        countdown.setTitle(event.getTitle());
        countdown.setDate(event.getStartDate());
        countdown.setEndDate(event.getEndDate());
        countdown.setTags(event.getTags());
        countdown.setUrl(event.getUrl());
        countdown.setUserKey(userKey);
        countdown.setTimeZoneId(event.getTimeZoneId());
        countdown.setTimeZoneName(event.getBackground());
        countdown.setTimeZoneOffset(event.getSortIndex());
        countdown.setEventTypeCode(event.getTypeCode());
        countdown.setSource(event.getDetail());
        countdown.setSourceId(event.getExtraDetail());
        countdown.setAllDay(event.getAllDay());

        // The countdown is inserted before the rule and back-links so that countdown.getId() is
        // set for them.
        insertOrReplace(countdown);

        // A recurrence rule is built only when both values are present, repeat count is not -1 and
        // priority is not 0. Any other combination removes the countdown's existing rule.
        if (event.getRepeatCount() != null && event.getPriority() != null && event.getRepeatCount() != -1 && event.getPriority() != 0) {

            RecurrenceRule rule = RecurrenceRule.forCountdown(countdown);
            rule.setFrequency(event.getRepeatCount());
            rule.setInterval(event.getPriority());
            dataStore.getRecordManager().save(rule);

            countdown.setRecurrenceRuleId(rule.getId());
            RecurrenceType.fromRule(rule)
                    .apply(countdown);

        } else {
            RecurrenceRule rule = countdown.getRecurrenceRule();

            if (rule != null) {
                dataStore.getRecordManager().remove(rule);
                countdown.setRecurrenceRuleId(null);
            }
        }

        // Apply background details
        Background bg = dataStore.getCategoryManager()
                .createFromUrls(countdown, event.getSubtitle(), event.getColor(), event.getIcon(), localImageKey);
        countdown.setBackgroundId(bg == null ? null : bg.getId());

        countdown.setEventId(event.getId());
        countdown.setLocationId(event.getLocationId());
        // The event keeps a back-link to the countdown, and it is saved through the calendar
        // manager.
        event.setCountdownId(countdown.getId());

        dataStore.getCalendarManager().update(event);

        dataStore.getPreferenceManager().applyDefault(countdown);

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void applyApiHoliday(Countdown countdown, Holiday holiday, CivilDate civilDate, String localImageKey) {
        final DataStore dataStore = managerRef.get();

        final String userKey = app.getDataManager().getUserKey();
        // With a country code the title gets a flag prefix, so "Name" becomes "<flag> Name".
        // Locale.US keeps the format independent of the device locale.
        String holidayTitle = !TextUtils.isEmpty(holiday.getCountryCode()) ?
                String.format(Locale.US, "%s %s", EmojiUtils.countryFlag(holiday.getCountryCode()), holiday.getName()) :
                holiday.getName();

        countdown.setCountdownableUid(holiday.getUid());
        countdown.setEventKey(holiday.getEventKey());
        countdown.setCountdownableType("holiday");
        countdown.setTitle(holidayTitle);
        countdown.setDate(civilDate.getStartDate());
        countdown.setEndDate(civilDate.getEndDate());
        countdown.setUserKey(userKey);
        // Holidays are all-day and carry no time zone, so all three zone fields are cleared.
        countdown.setTimeZoneId(null);
        countdown.setTimeZoneName(null);
        countdown.setTimeZoneOffset(null);
        countdown.setEventTypeCode(EventType.HOLIDAY.dbVal);
        countdown.setAllDay(true);

        insertOrReplace(countdown);

        // Holiday countdowns never keep a recurrence rule; their dates come from civilDate on each
        // apply.
        RecurrenceRule rule = countdown.getRecurrenceRule();
        if (rule != null) {
            dataStore.getRecordManager().remove(rule);
            countdown.setRecurrenceRuleId(null);
        }

        countdown.setHolidayId(holiday.getId());
        holiday.setCountdownId(countdown.getId());

        dataStore.getHolidayManager().update(holiday);
        dataStore.getPreferenceManager().applyDefault(countdown);

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void applyApiBirthday(Countdown countdown, Birthday birthday, String localImageKey) {
        final d.h.k.d_2 occurrence = birthday.getNextOccurrence();
        // A birthday with no next occurrence only marks the countdown deleted. Nothing is inserted
        // or saved here.
        if (occurrence == null) {
            countdown.setDeletedAt(DateTime.now());
            return;
        }

        final DataStore dataStore = managerRef.get();

        final String userKey = app.getDataManager().getUserKey();
        final String name = birthday.getDisplayName(app);

        countdown.setCountdownableUid(birthday.getUserKey());
        countdown.setCountdownableType("user");
        countdown.setTitle(name);
        countdown.setDate((DateTime) occurrence.a);
        countdown.setEndDate((DateTime) occurrence.b);
        countdown.setUserKey(userKey);
        countdown.setTimeZoneId(birthday.getTimeZoneId());
        countdown.setTimeZoneName(birthday.getTimeZoneName());
        countdown.setTimeZoneOffset(birthday.getTimeZoneOffset());
        countdown.setEventTypeCode(EventType.BIRTHDAY.dbVal);
        countdown.setAllDay(false);

        insertOrReplace(countdown);

        // Create default recurrence
        RecurrenceRule rule = RecurrenceRule.forCountdown(countdown);
        rule.setFrequency(3);
        rule.setInterval(1);
        dataStore.getRecordManager().save(rule);
        countdown.setRecurrenceRuleId(rule.getId());

        // Create background
        Background bg = dataStore.getCategoryManager()
                .createFromUrls(countdown, birthday.getFullImageUrl(), birthday.getMediumImageUrl(), birthday.getThumbImageUrl(), localImageKey);
        countdown.setBackgroundId(bg == null ? null : bg.getId());

        countdown.setBirthdayId(birthday.getId());
        birthday.setCountdownId(countdown.getId());

        dataStore.getRegionManager().update(birthday);
        dataStore.getPreferenceManager().applyDefault(countdown);

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void removeCountdownRecords(Countdown countdown) {
        DataStore dataStore = managerRef.get();

        // With no data store, nothing is removed and the call only logs.
        if (dataStore == null) {
            a.i("Null Db Manager in countdowns manager");
            return;
        }

        // Records owned by the countdown (alarms, recurrence rule, background) are deleted.
        // Location, event, holiday and birthday are only unlinked and stay in the database.
        List<Alarm> alarms = countdown.getAlarms();
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                dataStore.getReminderManager().remove(alarm);
            }
        }

        RecurrenceRule rule = countdown.getRecurrenceRule();
        if (rule != null) {
            dataStore.getRecordManager().remove(rule);
        }

        Background bg = countdown.getBackground();
        if (bg != null) {
            dataStore.getCategoryManager().remove(bg);
        }

        Location2 location = countdown.getLocation();
        if (location != null) {
            location.setCountdownId(null);
            dataStore.getLocationManager().update(location);
        }

        Event event = countdown.getEvent();
        if (event != null) {
            event.setCountdownId(null);
            dataStore.getCalendarManager().update(event);
        }

        Holiday holiday = countdown.getHoliday();
        if (holiday != null) {
            holiday.setCountdownId(null);
            dataStore.getHolidayManager().update(holiday);
        }

        Birthday birthday = countdown.getBirthday();
        if (birthday != null) {
            birthday.setCountdownId(null);
            dataStore.getRegionManager().update(birthday);
        }

        // The row is deleted last, after every dependent record has been removed or unlinked.
        super.delete(countdown);

        // The id and title are read after the delete and handed to eventBus as a Placeholder.
        Placeholder placeholder = new Placeholder(countdown.getId(), countdown.getTitle());
        eventBus.m(placeholder);
    }

    private void saveCountdownRecords(Countdown countdown) {
        DataStore dataStore = managerRef.get();

        // The alarm is ensured before updateReminder, and related records are saved before the
        // final insert so that their ids are stored in the countdown row.
        ensureAlarm(countdown);
        updateReminder(countdown);

        RecurrenceRule rule = countdown.getRecurrenceRule();
        if (rule != null) {
            dataStore.getRecordManager().save(rule);
            countdown.setRecurrenceRuleId(rule.getId());
        }

        Background bg = countdown.getBackground();
        if (bg != null) {
            dataStore.getCategoryManager().save(bg);
            countdown.setBackgroundId(bg.getId());
        }

        Location2 location = countdown.getLocation();
        if (location != null) {
            dataStore.getLocationManager().save(location);
            countdown.setLocationId(location.getId());
        }

        insertOrReplace(countdown);

        eventBus.m(new Placeholder(countdown.getId(), countdown.getTitle()));
    }

    public Countdown createOrUpdateFromApi(ApiCountdown apiCountdown, Event event, Birthday birthday, DateTime time) {
        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        String syncId = attributes == null ? null : attributes.getSyncId();

        // Lookup order: the uuid with syncId, then the legacy id with syncId, then the countdown
        // already linked to the event's uid. Only when all of these miss is a new countdown built.
        Countdown countdown = findCountdownByIds(apiCountdown.getUuid(), syncId);

        if (countdown == null && apiCountdown.hasLegacyId()) {
            countdown = findCountdownByIds(apiCountdown.getId(), syncId);
        }

        if (countdown == null && event != null) {
            countdown = getByCountdownableUid("event", event.getUid()).j();
        }

        if (countdown == null) {
            countdown = createEmptyCountdown();
        }

        // Event fields are applied first, so the API countdown attributes applied afterwards win
        // where they touch the same fields.
        if (event != null) {
            String localImageKey = attributes == null ? null : attributes.getLocalImageKey();
            applyApiEvent(countdown, event, localImageKey);
        }

        applyApiCountdown(countdown, apiCountdown, birthday, time);

        return countdown;
    }

    /**
     * birthday supplies the dates, title and images; birthdayToLink is only used to set the user
     * key and id in applyApiCountdown. Either may be null.
     */
    public Countdown createOrUpdateFromBirthday(ApiCountdown apiCountdown, Birthday birthday, Birthday birthdayToLink, DateTime time) {
        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        String syncId = attributes == null ? null : attributes.getSyncId();

        Countdown countdown = findCountdownByIds(apiCountdown.getUuid(), syncId);

        if (countdown == null && apiCountdown.hasLegacyId()) {
            countdown = findCountdownByIds(apiCountdown.getId(), syncId);
        }

        if (countdown == null && birthday != null) {
            countdown = getByCountdownableUid("user", birthday.getUserKey())
                    .j();
        }

        // A newly built countdown takes the sync time as its user update time rather than the
        // current time from buildCountdown.
        if (countdown == null) {
            countdown = createEmptyCountdown();
            countdown.setUserUpdatedAt(time);
        }

        if (birthday != null) {
            final String localImageKey = attributes == null ? null : attributes.getLocalImageKey();
            applyApiBirthday(countdown, birthday, localImageKey);
        }

        // Skipped when applyApiBirthday soft-deleted the countdown because the birthday has no
        // next occurrence, and also for a countdown that was already soft-deleted locally.
        if (countdown.getDeletedAt() == null) {
            applyApiCountdown(countdown, apiCountdown, birthdayToLink, time);
        }

        return countdown;
    }

    public Countdown createOrUpdateFromHoliday(ApiCountdown apiCountdown, Holiday holiday, CivilDate civilDate, Birthday birthday, DateTime time) {
        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        String syncId = attributes == null ? null : attributes.getSyncId();

        Countdown countdown = findCountdownByIds(apiCountdown.getUuid(), syncId);

        if (countdown == null && apiCountdown.hasLegacyId()) {
            countdown = findCountdownByIds(apiCountdown.getId(), syncId);
        }

        if (countdown == null && holiday != null) {
            countdown = getByCountdownableUid("holiday", holiday.getUid())
                    .j();
        }

        if (countdown == null) {
            countdown = createEmptyCountdown();
            countdown.setUserUpdatedAt(time);
        }

        if (holiday != null) {
            final String localImageKey = attributes == null ? null : attributes.getLocalImageKey();
            applyApiHoliday(countdown, holiday, civilDate, localImageKey);
        }

        applyApiCountdown(countdown, apiCountdown, birthday, time);

        return countdown;
    }

    public Countdown createEventCountdown(Event event) {
        // Fetch related countdown
        Countdown countdown = getByCountdownableUid("event", event.getUid()).j();
        if (countdown == null) countdown = createEmptyCountdown();

        applyApiEvent(countdown, event, null);

        return countdown;
    }

    public Countdown createHolidayCountdown(CivilDate civilDate) {
        Holiday holiday = civilDate.getHoliday();

        // Fetch related countdown
        Countdown countdown = getByCountdownableUid("holiday", holiday.getUid()).j();
        if (countdown == null) countdown = createEmptyCountdown();

        applyApiHoliday(countdown, holiday, civilDate, null);

        return countdown;
    }

    // Synced countdowns are soft-deleted instead of removed
    private boolean autoCompleteIfExpired(Countdown countdown) {
        DateTime date = countdown.getSyncedAt();
        AbstractInstant endDate = countdown.getDeletedAt();

        // Expired means the countdown has been synced and is not yet deleted, or was deleted after
        // its last sync. For example, syncedAt 10:00 with no deletedAt sets deletedAt to now and
        // returns true. deletedAt 09:00 with syncedAt 10:00 returns false, so the row is removed
        // outright.
        boolean expired = date != null && (endDate == null || endDate.isAfter(date));

        if (expired) {
            // A countdown that is already soft-deleted is not written again, but true is still
            // returned, so the hard removal is skipped.
            if (countdown.getDeletedAt() == null) {
                countdown.setDeletedAt(DateTime.now());
                updateInTx(new Countdown[]{countdown});
            }
        }

        return expired;
    }

    public void generateSamples(io.reactivex.e0.a runnable) {
        org.greenrobot.greendao.async.c_2 session = DbTaskRunner.getInstance().getAsyncSession();

        // A failed operation is only logged and the runnable is skipped. An exception from the
        // runnable is logged, not rethrown.
        session.d(operation -> {
            if (operation.c()) {
                a.h(operation.b(), "Error generating sample countdowns");

            } else if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    a.h(e, "Error on sample countdown post action");
                }
            }
        });

        session.b(this::generateSampleCountdowns);
    }

    private void generateSampleCountdowns() {
        Random random = new Random();
        // Each group gets 1 to 4 samples. Each index range starts where the previous one ends, so
        // sample numbers run on across the groups.
        final int upcoming = random.nextInt(4) + 1;
        final int inProgress = random.nextInt(4) + 1;
        final int ongoing = random.nextInt(4) + 1;
        final int past = random.nextInt(4) + 1;

        e.b.a.g_2.l(0, upcoming)
                .e((index) -> createUpcomingSample((int) index));

        e.b.a.g_2.l(upcoming, upcoming + inProgress)
                .e((index) -> createInProgressSample((int) index));

        e.b.a.g_2.l(upcoming + inProgress, upcoming + inProgress + ongoing)
                .e((index) -> createOngoingSample((int) index));

        e.b.a.g_2.l(upcoming + inProgress + ongoing, upcoming + inProgress + ongoing + past)
                .e((index) -> createPastSample((int) index));
    }

    private void createUpcomingSample(int index) {
        Random random = new Random();
        String name = "Upcoming " + index;
        DateTime now = DateTime.now();

        boolean doFuture = random.nextBoolean();

        if (doFuture) {
            // 7 days is 604,800,000 ms, which fits in an int (max 2,147,483,647). A span above
            // about 24.8 days would overflow the cast.
            Countdown countdown = createCountdown(name, now.plus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(7))));
            saveAsync(countdown);

        } else {
            // The other branch builds a range that ended within the last 3 days and started up to
            // 3 days before that, with a recurrence rule attached.
            Random endRandom = new Random();
            DateTime endDate = now.minus(endRandom.nextInt((int) TimeUnit.DAYS.toMillis(3)));
            DateTime date = endDate.minus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(3)));

            Countdown countdown = createRangeCountdown(name, date, endDate);

            RecurrenceRule rule = new RecurrenceRule();
            rule.setInterval(3);
            rule.setFrequency(1);

            DataStore dataStore = managerRef.get();
            dataStore.runInTx(() -> linkRecurrence(countdown, rule));
        }
    }

    /**
     * Both rows are inserted first so each has an id. They are then cross-linked and updated, all
     * inside one transaction.
     */
    private void linkRecurrence(Countdown countdown, RecurrenceRule rule) {
        insertOrReplace(countdown);

        DataStore dataStore = managerRef.get();
        dataStore.getRecordManager().insertOrReplace(rule);

        countdown.setRecurrenceRuleId(rule.getId());
        rule.setCountdownId(countdown.getId());

        update(countdown);

        dataStore.getRecordManager()
                .update(rule);
    }

    private void createInProgressSample(int index) {
        Random random = new Random();
        String name = "In Progress " + index;
        DateTime now = DateTime.now();
        DateTime date = now.minus(random.nextInt((int) TimeUnit.DAYS.toMillis(3)));
        DateTime endDate = now.plus(random.nextInt((int) TimeUnit.DAYS.toMillis(3)));

        Countdown countdown = createRangeCountdown(name, date, endDate);
        saveAsync(countdown);
    }

    private void createOngoingSample(int index) {
        String name = "Ongoing " + index;
        // The start lies up to 3 days in the past, and the end date defaults to the start.
        Countdown countdown = createCountdown(name, DateTime.now().minus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(3))));

        saveAsync(countdown);
    }

    private void createPastSample(int index) {
        String name = "Past " + index;
        DateTime now = DateTime.now();
        Random random = new Random();
        DateTime endDate = now.minus(random.nextInt((int) TimeUnit.DAYS.toMillis(3)));
        DateTime date = endDate.minus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(3)));

        Countdown countdown = createRangeCountdown(name, date, endDate);
        saveAsync(countdown);
    }

    public EventDraft newTempCountdown() {
        return toTempCountdown(null);
    }

    public EventDraft toTempCountdown(Countdown countdown) {
        DataStore dataStore = managerRef.get();

        // A null countdown gives an unsaved one, so the draft takes the non-persisted defaults
        // below.
        if (countdown == null) {
            countdown = createEmptyCountdown();
        }

        EventDraft draft = new EventDraft(app);

        draft.setId(countdown.getId());
        draft.setTitle(countdown.getTitle());
        draft.setDate(countdown.getDate());
        draft.setEndDate(countdown.getEndDate());
        draft.setAutoReminder(countdown.isAutoReminder());
        draft.setEventTypeCode(countdown.getEventTypeCode());
        draft.setCountUnits(countdown.getCountUnits());
        draft.setSource(countdown.getSource());
        draft.setSourceId(countdown.getSourceId());
        draft.setTags(countdown.getTags());
        draft.setCountdownableType(countdown.getCountdownableType());
        draft.setCountdownableUid(countdown.getCountdownableUid());
        draft.setAllDay(countdown.getAllDay());
        draft.setUserKey(countdown.getUserKey());
        draft.setSyncId(countdown.getSyncId());
        draft.setTimeZoneName(countdown.getTimeZoneName());
        draft.setTimeZoneId(countdown.getTimeZoneId());
        draft.setTimeZoneOffset(countdown.getTimeZoneOffset());
        draft.setUid(countdown.getUid());
        draft.setEventKey(countdown.getEventKey());
        draft.setUrl(countdown.getUrl());
        draft.setMeta(countdown.getMeta());

        if (countdown.isPersisted()) {
            draft.setBackground(countdown.getBackground());
            draft.setPreference(countdown.getPreference());
            draft.setRecurrenceRule(countdown.getRecurrenceRule());
            draft.setLocation(countdown.getLocation());
            draft.setPendingImage(null);

            // Convert existing event alarm
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);
            // A missing reminder alarm shows as NONE in the draft; otherwise the draft time comes
            // from the alarm's offset.
            if (alarm == null) {
                draft.setReminderTime(ReminderTime.NONE);
            } else {
                draft.setReminderTime(ReminderTime.fromOffset(alarm.getReminderOffset()));
            }

            alarm = dataStore.getReminderManager().getOrCreateAlarm(countdown);
            if (alarm == null) {
                draft.setSound(app.getDefaultSound(4));
            } else {
                draft.setSound(dataStore.getReminderManager().getSound(alarm));
            }

        } else {
            draft.setBackground(null);
            draft.setPendingImage(null);
            draft.setPreference(null);
            draft.setRecurrenceRule(null);
            draft.setLocation(null);
            draft.setReminderTime(ReminderTime.NONE);
            draft.setSound(null);
        }

        return draft;
    }

    public Countdown saveTempCountdown(EventDraft draft) {

        final DataStore dataStore = managerRef.get();

        Long countdownId = draft.getId();
        Countdown countdown;

        // An id that is null or not positive means a new countdown. It is inserted right away with
        // an empty title and a start of tomorrow, then filled in from the draft.
        if (countdownId == null || countdownId <= 0) {
            countdown = createCountdown(null, null);
        } else {
            countdown = getById(countdownId);
        }

        final Countdown output = countdown;

        // The copy is posted to DbTaskRunner, so the returned countdown may not yet hold the draft
        // values when this method returns.
        DbTaskRunner.getInstance().post(() -> copyFromTempCountdown(output, draft, dataStore));

        a.d("Countdown from tempCountdown. Countdown = %s", output);

        return output;
    }

    private void copyFromTempCountdown(Countdown countdown, EventDraft draft, DataStore dataStore) {

        countdown.setTitle(draft.getTitle());
        countdown.setDate(draft.getDate());
        countdown.setEndDate(draft.getEndDate());
        countdown.setEventTypeCode(draft.getEventTypeCode());
        countdown.setCountUnits(draft.getCountUnits());
        countdown.setSource(draft.getSource());
        countdown.setSourceId(draft.getSourceId());
        countdown.setTags(draft.getTags());
        // A null all-day flag in the draft is stored as false.
        countdown.setAllDay(draft.getAllDay() == null ? false : draft.getAllDay());
        countdown.setSyncId(draft.getSyncId());

        countdown.setTimeZoneName(draft.getTimeZoneName()); // Time Zone
        countdown.setTimeZoneId(draft.getTimeZoneId()); // Time Zone
        countdown.setTimeZoneOffset(draft.getTimeZoneOffset()); // Time Zone
        countdown.setUrl(draft.getUrl());
        countdown.setMeta(draft.getMeta());

        RecurrenceRule draftRule = draft.getRecurrenceRule();
        RecurrenceType type = RecurrenceType.fromRule(draftRule);

        // A draft without recurrence removes any existing rule. Otherwise the rule is rebuilt from
        // the draft fields and its type is applied to the countdown.
        if (type == RecurrenceType.NONE) {
            RecurrenceRule rule = countdown.getRecurrenceRule();

            if (rule != null) {
                dataStore.getRecordManager().remove(rule);
                countdown.setRecurrenceRuleId(null);
            }

        } else {
            RecurrenceRule rule = RecurrenceRule.forCountdown(countdown);
            rule.setFrequency(draftRule.getFrequency());
            rule.setInterval(draftRule.getInterval());
            rule.setEndsAt(draftRule.getEndsAt());
            rule.setOccurrences(draftRule.getOccurrences());
            rule.setMeta(draftRule.getMeta());

            dataStore.getRecordManager().save(rule);
            countdown.setRecurrenceRuleId(rule.getId());

            type.apply(countdown);
        }

        countdown.setAutoReminder(draft.isAutoReminder());

        ReminderTime reminderTime;
        // With auto reminder the time is derived from the draft date; the draft's own reminder
        // time is only used in manual mode.
        if (draft.isAutoReminder()) {
            reminderTime = ReminderTime.fromDate(draft.getDate());
        } else {
            reminderTime = draft.getReminderTime();
        }

        // NONE or a null reminder time removes the existing reminder alarm.
        if (reminderTime != ReminderTime.NONE && reminderTime != null) {
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);

            if (alarm == null) {
                dataStore.getReminderManager().createReminder(countdown, reminderTime);
            } else {
                alarm.setReminderTime(reminderTime);
                dataStore.getReminderManager().save(alarm);
            }
        } else {
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);

            if (alarm != null) {
                dataStore.getReminderManager().remove(alarm);
                countdown.resetAlarms();
            }
        }

        Background draftBackground = draft.getBackground();
        if (draftBackground == null) {
            Background background = countdown.getBackground();

            if (background != null) {
                dataStore.getCategoryManager().remove(background);
                countdown.setBackgroundId(null);
            }
        } else {
            Background background = dataStore.getCategoryManager()
                    .getOrCreateForCountdown(countdown);

            // The background is only replaced when its source type or path differs from the draft.
            // An unchanged background is not saved again.
            if (draftBackground.getSourceType() != background.getSourceType()
                    || !e.b.a.d_2.a(draftBackground.getPath(), background.getPath())) {
                dataStore.getCategoryManager().clearImage(background);

                int type1 = draftBackground.getSourceType();
                String bgPath = draftBackground.getPath();
                File imageFile = dataStore.getCategoryManager()
                        .getImageFile(draftBackground);

                // Move an existing source-type-1 image file into the backgrounds folder under a new name
                if (type1 == 1 && imageFile != null && imageFile.exists()) {
                    bgPath = EventDraft.newBackgroundFileName();

                    File pathFile = new File(AppFiles.getBackgroundsDir(app), bgPath);
                    try {
                        imageFile.renameTo(pathFile);
                    } catch (Exception e) {
                        a.h(e, "Could not save temp image (%s) to background path (%s)", imageFile, pathFile);
                    }
                }

                background.setPath(bgPath);
                background.setSourceType(type1);
                background.setMeta(draftBackground.getMeta());
                background.setUpdatedAt(DateTime.now());
                background.setCountdownId(countdown.getId());

                dataStore.getCategoryManager()
                        .save(background);

                countdown.setBackgroundId(background.getId());
                countdown.refresh();
            }
        }

        LocationCopy locationCopy = draft.getLocation();
        if (locationCopy == null) {
            Location2 location = countdown.getLocation();

            if (location != null) {
                dataStore.getLocationManager().remove(location);
                countdown.setLocationId(null);
            }
        } else {
            Location2 location = dataStore.getLocationManager()
                    .getOrCreateForCountdown(countdown);
            locationCopy.copyTo(location);
            dataStore.getLocationManager().save(location);

            countdown.setLocationId(location.getId());
        }

        // The draft must carry a preference; its widget type selects or creates the preference
        // row.
        countdown.setPreferenceId(dataStore.getPreferenceManager()
                .getOrCreateForWidgetType(draft.getPreference().getWidgetType()).getId());

        Alarm alarm = dataStore.getReminderManager().getOrCreateAlarm(countdown);
        alarm.setDate(countdown.getDate());
        dataStore.getReminderManager().setSound(alarm, draft.getSound());
        dataStore.getReminderManager()
                .save(alarm);

        // userUpdatedAt is only touched for editable countdowns.
        if (countdown.isEditable()) {
            countdown.setUserUpdatedAt(DateTime.now());
        }

        // This final write stores all the ids set above (recurrence rule, background, location and
        // preference).
        insertOrReplace(countdown);

    }

    public Bitmap getSquareBitmap(Countdown countdown) {
        Bitmap bitmap = renderBitmap(countdown);
        // A missing or recycled bitmap yields null.
        if (bitmap == null || bitmap.isRecycled()) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The image is cropped to a centred square on the shorter side: 1080×1920 becomes
        // 1080×1080.
        int d = Math.min(width, height);

        return BitmapUtils.cropCenter(bitmap, d, d);
    }

    public Bitmap renderBitmap(Countdown countdown) {
        // A countdown without a background renders no bitmap.
        if (countdown.getBackground() == null) return null;

        return ImageLoader.loadBitmap(app, countdown,
                app.getImageSize(), 5000L);
    }

    public void refreshDates(Countdown countdown) {
        // Non-editable countdowns keep their dates, and their alarms are not rescheduled.
        if (!countdown.isEditable()) return;

        countdown.setDate(DateUtils2.normalizeDate(countdown.getDate()));
        // The date is normalized first because the end date is normalized against the new date.
        countdown.setEndDate(DateUtils2.normalizeEndDate(countdown.getEndDate(), countdown.getDate()));

        DataStore dataStore = managerRef.get();
        dataStore.getReminderManager()
                .getOrCreateAlarm(countdown)
                .reschedule();

        updateReminder(countdown);
    }

    public void setRecurrenceType(Countdown countdown, RecurrenceType type) {

        DataStore dataStore = managerRef.get();

        // NONE clears the rule id even when no rule row exists.
        if (type == RecurrenceType.NONE) {
            a.g("Encountered countdown with none recurrence type.  Deleting");

            RecurrenceRule rule = countdown.getRecurrenceRule();
            if (rule != null) {
                dataStore.getRecordManager().remove(rule);
            }

            countdown.setRecurrenceRuleId(null);

        } else {
            type.apply(countdown);

            dataStore.getReminderManager().getOrCreateAlarm(countdown).reschedule();
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);
            if (alarm != null) {
                alarm.reschedule();
            }
        }

        saveAsync(countdown);
        notifyChanged(countdown);
    }

    public void ensureAlarm(Countdown countdown) {
        ReminderManager reminderManager = managerRef.get().getReminderManager();
        reminderManager.save(reminderManager.getOrCreateAlarm(countdown));
    }

    public void updateReminder(Countdown countdown) {
        DataStore dataStore = managerRef.get();
        DateTime date = countdown.getDate();
        Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);

        ReminderTime reminderTime;
        if (countdown.isAutoReminder()) {
            reminderTime = ReminderTime.fromDate(date);
        } else {
            // In manual mode with no reminder alarm, the reminder is computed from an offset of 0.
            reminderTime = ReminderTime.fromOffset(alarm == null ? 0L : alarm.getReminderOffset().longValue());
        }

        if (reminderTime == ReminderTime.NONE) {
            a.d("Auto alarm did not resolve to future notification date. Unscheduling");
            if (alarm != null) {
                dataStore.getReminderManager().remove(alarm);
                countdown.resetAlarms();
            }
        } else {
            countdown.getTitle();
            if (alarm == null) {
                dataStore.getReminderManager().createReminder(countdown, reminderTime);
            } else {
                alarm.setReminderTime(reminderTime);
                dataStore.getReminderManager().save(alarm);
            }
        }
    }

    // Copies the query and binds the time to each given parameter index
    private g_2<Countdown> queryWithOffsets(g_2<Countdown> query, long anchorTime, int... queryTypeIndexes) {
        g_2<Countdown> copy = query.f();
        if (queryTypeIndexes != null && queryTypeIndexes.length > 0) {

            for (int index : queryTypeIndexes) {
                copy.i(index, anchorTime);
            }
        }

        return copy;
    }

    public static Map<String, Object> findThemeForType(Countdown countdown, WidgetType type) {
        Map<String, Object> appearance = (Map<String, Object>) countdown.getMetaValue("appearance");

        if (!CollectionUtils.isEmpty(appearance)) {
            List<Map<String, Object>> themes = (List<Map<String, Object>>) appearance.get("themes");

            if (!CollectionUtils.isListEmpty(themes)) {

                // A null type falls back to the countdown's preference widget type, so the
                // preference must be present then. The first theme whose name matches the type tag
                // is returned.
                if (type == null) {
                    type = WidgetType.fromValue(countdown.getPreference().getWidgetType());
                }
                for (Map<String, Object> theme : themes) {

                    if (TextUtils.equals((String) theme.get("name"), type.tag)) {
                        return theme;
                    }
                }
            }
        }

        return null;
    }

    public static void setThemeForType(Countdown countdown, Map<String, Object> theme, WidgetType type) {
        Map<String, Object> appearance = (Map<String, Object>) countdown.getMetaValue("appearance");

        if (CollectionUtils.isEmpty(appearance)) {
            appearance = new HashMap<>(1);
        }

        List<Map<String, Object>> themes = (List<Map<String, Object>>) appearance.get("themes");
        if (CollectionUtils.isListEmpty(themes)) {
            themes = new ArrayList<>(1);
        }

        if (type == null) {
            type = WidgetType.fromValue(countdown.getPreference().getWidgetType());
        }

        // Every theme with this type's name is removed before adding, so at most one theme per
        // type remains. A null or empty theme only removes.
        List<Map<String, Object>> toRemove = new ArrayList<>(3);

        for (Map<String, Object> existingTheme : themes) {
            if (TextUtils.equals((String) existingTheme.get("name"), type.tag)) {
                toRemove.add(existingTheme);
            }
        }

        if (!CollectionUtils.isListEmpty(toRemove)) {
            themes.removeAll(toRemove);
        }

        if (!CollectionUtils.isEmpty(theme)) {
            themes.add(theme);
        }

        // Empty containers are pruned, so an empty themes list drops "themes" and an empty
        // appearance map drops "appearance" from the meta.
        if (CollectionUtils.isListEmpty(themes)) {
            appearance.remove("themes");
        } else {
            appearance.put("themes", themes);
        }

        if (CollectionUtils.isEmpty(appearance)) {
            countdown.removeMetaValue("appearance");
        } else {
            countdown.putMetaValue("appearance", appearance);
        }
    }

    public void migrateWidgetAppearance(Countdown countdown) {
        if (countdown.getMeta() == null) return;

        Map<String, Object> raw = countdown.getMetaMap();
        if (CollectionUtils.isEmpty(raw)) return;

        WidgetType[] widgetTypes = WidgetType.values();
        List<Map<String, Object>> themes = new ArrayList<>(widgetTypes.length);
        for (WidgetType type : widgetTypes) {
            // Legacy keys are removed from the map even for widget types that have no migration;
            // those types produce no theme.
            Map<String, Object> data = (Map<String, Object>) raw.remove(type.getLegacyKey());
            if (CollectionUtils.isEmpty(data)) continue;

            Map<String, Object> theme = null;

            switch (type) {
                case Calendar:
                    theme = migrateCalendarWidget(data);

                    break;

                case Polaroid:
                    theme = migratePolaroidWidget(data);

                    break;

                case Simple:
                    theme = migrateFullWidget(data);

                    break;
            }

            if (!CollectionUtils.isEmpty(theme)) {
                themes.add(theme);
            }
        }

        // The map is only written back when at least one theme was produced, and any existing
        // "appearance" entry is replaced.
        if (!CollectionUtils.isListEmpty(themes)) {
            Map<String, Object> appearance = new HashMap<>(1);
            appearance.put("themes", themes);

            raw.put("appearance", appearance);

            countdown.setMetaMap(raw);
        }
    }

    private Map<String, Object> migrateCalendarWidget(Map<String, Object> raw) {
        // A legacy integer color becomes a hex string and the font name is kept. With neither
        // present, no theme is returned.
        if (CollectionUtils.isEmpty(raw)) return null;

        a.d("Migrating calendar widget data to new format");

        Integer color = (Integer) raw.get("color");
        String fontName = (String) raw.get("font");

        Map<String, Object> fontAttributes = new HashMap<>(4);
        if (color != null) {
            fontAttributes.put("color", ColorUtils.toHexString(color));
        }

        if (!TextUtils.isEmpty(fontName)) {
            fontAttributes.put("font_name", fontName);
        }

        Map<String, Object> styles = new HashMap<>(2);

        if (!CollectionUtils.isEmpty(fontAttributes)) {
            fontAttributes.put("tag", "numbers");
            styles.put("texts", Arrays.asList(fontAttributes));
        }

        if (CollectionUtils.isEmpty(styles)) {
            return null;
        }

        Map<String, Object> output = new HashMap<>(2);
        output.put("name", "calendar");
        output.put("attributes", styles);

        return output;
    }

    private Map<String, Object> migratePolaroidWidget(Map<String, Object> raw) {
        if (CollectionUtils.isEmpty(raw)) return null;

        a.d("Migrating polaroid widget data to new format");

        Integer color = (Integer) raw.get("color");
        String fontName = (String) raw.get("font");

        Map<String, Object> fontAttributes = new HashMap<>(4);
        if (color != null) {
            fontAttributes.put("color", ColorUtils.toHexString(color));
        }

        if (!TextUtils.isEmpty(fontName)) {
            fontAttributes.put("font_name", fontName);
        }

        Map<String, Object> styles = new HashMap<>(2);

        if (!CollectionUtils.isEmpty(fontAttributes)) {
            fontAttributes.put("tag", "numbers");
            styles.put("texts", Arrays.asList(fontAttributes));
        }

        if (CollectionUtils.isEmpty(styles)) {
            return null;
        }

        Map<String, Object> output = new HashMap<>(2);
        output.put("name", "polaroid");
        output.put("attributes", styles);

        return output;
    }

    private Map<String, Object> migrateFullWidget(Map<String, Object> raw) {
        if (CollectionUtils.isEmpty(raw)) return null;

        a.d("Migrating full widget data to new format");

        Integer color = (Integer) raw.get("color");
        String fontName = (String) raw.get("font");
        String position = (String) raw.get("position");

        Map<String, Object> fontAttributes = new HashMap<>(4);
        Map<String, Object> textGroupAttributes = new HashMap<>(4);
        if (color != null) {
            fontAttributes.put("color", ColorUtils.toHexString(color));
        }

        if (!TextUtils.isEmpty(fontName)) {
            // Unlike the other widgets, the stored font is mapped through Font.valueOf to its font
            // name.
            fontAttributes.put("font_name", Font.valueOf(fontName).fontName);
        }

        if (!TextUtils.isEmpty(position)) {
            String[] coords = position.split(",");
            if (coords.length == 2) {

                // Only the y part of the legacy "x,y" position is kept; the text is always centred
                // horizontally at 50 percent.
                textGroupAttributes.put("x_percent", 50);

                // A non-numeric y makes Float.parseFloat throw NumberFormatException, and nothing
                // here catches it. A position that doesn't split into exactly two parts adds no
                // position at all.
                float y = Float.parseFloat(coords[1]);
                Resources res = app.getResources();
                // The y coordinate becomes a percentage of the usable height: display height minus
                // status bar, two toolbar heights, bottom navigation and navigation bar. For
                // example, 1920 − 72 − 2×168 − 168 − 144 leaves 1200, so y = 600 gives 50 and y =
                // 1500 is capped at 100.
                float top = (float) DisplayUtils.getDisplay(app).getHeight() - DisplayUtils.getStatusBarHeight(app) -
                        DisplayUtils.getToolbarHeight(app) * 2 -
                        res.getDimension(R.dimen.bottom_navigation_height) -
                        DisplayUtils.getNavigationBarHeight(app);

                // With banner ads enabled, a further 50dp is taken off the usable height before
                // the percentage is computed.
                if (app.getAdsManager().isBannerEnabled()) {
                    top -= (float) DisplayUtils.dpToPx(app, 50.0F);
                }

                float result;
                // A non-positive usable height would divide by zero or flip the sign, so the text
                // is pinned at 100 percent instead.
                if (top > 0) {
                    result = Math.min((y / top) * 100, 100);
                } else {
                    result = 100;
                }

                textGroupAttributes.put("y_percent", result);
            }
        }

        Map<String, Object> styles = new HashMap<>(2);

        if (!CollectionUtils.isEmpty(fontAttributes)) {
            fontAttributes.put("tag", "numbers");
            styles.put("texts", Arrays.asList(fontAttributes));
        }

        if (!CollectionUtils.isEmpty(textGroupAttributes)) {
            textGroupAttributes.put("tag", "count"); // Only applied to count style
            styles.put("positions", Arrays.asList(textGroupAttributes));
        }

        if (CollectionUtils.isEmpty(styles)) {
            return null;
        }

        Map<String, Object> output = new HashMap<>(2);
        output.put("name", "full");
        output.put("attributes", styles);

        return output;
    }
}
