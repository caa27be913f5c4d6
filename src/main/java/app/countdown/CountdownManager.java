/*
 * Keeps Countdown rows in step with the records tied to them: alarms, recurrence rules,
 * backgrounds, locations, events, holidays, birthdays and widget settings. Fixed greenDAO queries
 * are built once with placeholder values, and each caller gets a per-thread copy with those values
 * bound to a time or key. The sync entry points first look for an existing countdown, then apply
 * event, holiday or birthday fields, then the API attributes, and end with refreshDates and an
 * async save. Edits go out to an EventDraft through toTempCountdown and come back through
 * saveTempCountdown on the database thread. Other managers are reached through managerRef's
 * DataStore, and saves and removals post a Placeholder on the eventBus.
 */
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

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;

/**
 * Calls save, update, delete, saveAll, getById, applyParams, getSettings and setSettings without
 * defining them here, and uses the app, dao, eventBus and managerRef fields the same way.
 * Related-record work goes through managerRef.get(), the DataStore that hands out the other
 * managers.
 */
public class CountdownManager extends EntityManager<Countdown> {

    /**
     * Queries are never run directly; callers get a forCurrentThread copy with its placeholders
     * bound. This one matches live countdowns that have an end date, a start at or before the
     * bound time and an end after it.
     */
    private final Query<Countdown> activeQuery;
    /**
     * Live countdowns that start after the bound time, plus recurring ones (rule id set) whose end
     * is before it.
     */
    private final Query<Countdown> sortedQuery;
    /**
     * Live countdowns with no end date whose start is at or before the bound time.
     */
    private final Query<Countdown> completedQuery;
    /**
     * Live non-recurring countdowns that ended at or before the bound time, newest start first;
     * getInProgressCountdowns returns this one.
     */
    private final Query<Countdown> sortedByDateQuery;
    /**
     * Live recurring countdowns whose end is before the bound time; no ordering is set.
     */
    private final Query<Countdown> endedQuery;
    /**
     * Live countdowns whose start is after the bound time.
     */
    private final Query<Countdown> upcomingQuery;
    /**
     * Live countdowns with a given Source.
     */
    private final Query<Countdown> sourceQuery;
    /**
     * Matches Source and Sourceid together, soft-deleted rows included.
     */
    private final Query<Countdown> sourceIdQuery;
    /**
     * Matches Uid, soft-deleted rows included.
     */
    private final Query<Countdown> uidQuery;
    /**
     * Matches SyncId, soft-deleted rows included.
     */
    private final Query<Countdown> syncIdQuery;
    /**
     * Matches a row whose Uid or SyncId equals the bound values.
     */
    private final Query<Countdown> uuidOrSyncIdQuery;
    /**
     * Live countdowns with a given CountdownableType.
     */
    private final Query<Countdown> countdownableTypeQuery;
    /**
     * Matches CountdownableUid and CountdownableType together, soft-deleted rows included.
     */
    private final Query<Countdown> countdownableUidQuery;
    /**
     * Only rows with DeletedAt set.
     */
    private final Query<Countdown> deletedQuery;
    /**
     * Live rows with a non-null Source; it has no parameters.
     */
    private final Query<Countdown> sourceDeletedQuery;

    CountdownManager(App app, DataStore dataStore, CountdownDao dao, EventBus eventBus) {
        super(app, dataStore, dao, eventBus);

        // The 0L values are placeholders bound later through queryWithOffsets
        QueryBuilder<Countdown> builder = dao.queryBuilder();
        // greenDAO numbers parameters only for conditions that carry a value, and isNull/isNotNull
        // carry none. Here Date.le is parameter 0 and EndDate.gt is parameter 1, which is why
        // getActiveCountdowns binds indexes 0 and 1.
        builder.where(DeletedAt.isNull(),
                EndDate.isNotNull(), Date.le(0L), EndDate.gt(0L));
        builder.orderAsc(Date, Title);
        activeQuery = builder.build();

        QueryBuilder<Countdown> sortBuilder = dao.queryBuilder();
        // Date.gt is parameter 0 and EndDate.lt, inside the nested and, is parameter 1;
        // getSortedCountdowns binds the same time to both.
        sortBuilder.where(DeletedAt.isNull(),
                dao.queryBuilder().or(Date.gt(0L),
                        dao.queryBuilder().and(EndDate.isNotNull(), EndDate.lt(0L), RecurrenceRuleId.isNotNull())));
        sortBuilder.orderAsc(Date, Title);
        sortedQuery = sortBuilder.build();

        QueryBuilder<Countdown> builder2 = dao.queryBuilder();
        builder2.where(DeletedAt.isNull(),
                Date.le(0L),
                EndDate.isNull());
        builder2.orderAsc(Date, Title);
        completedQuery = builder2.build();

        QueryBuilder<Countdown> builder3 = dao.queryBuilder();
        builder3.where(DeletedAt.isNull(), EndDate.isNotNull(), EndDate.le(0L), RecurrenceRuleId.isNull());
        // orderRaw is used because the two columns sort in opposite directions: Date descending,
        // then Title ascending.
        builder3.orderRaw(Date.columnName + " DESC, " + Title.columnName + " ASC");
        sortedByDateQuery = builder3.build();

        QueryBuilder<Countdown> builder4 = dao.queryBuilder();
        builder4.where(DeletedAt.isNull(), EndDate.lt(0L), RecurrenceRuleId.isNotNull());
        endedQuery = builder4.build();

        QueryBuilder<Countdown> builder5 = dao.queryBuilder();
        builder5.where(DeletedAt.isNull(), Date.gt(0L));
        builder5.orderAsc(Date, Title);
        upcomingQuery = builder5.build();

        QueryBuilder<Countdown> sourceBuilder = dao.queryBuilder();
        // The empty strings are placeholders that applyParams replaces in condition order. For
        // sourceIdBuilder the order is the source type, then the source id.
        sourceBuilder.where(DeletedAt.isNull(), Source.eq(""));
        sourceQuery = sourceBuilder.build();

        QueryBuilder<Countdown> sourceIdBuilder = dao.queryBuilder();
        sourceIdBuilder.where(Source.eq(""), Sourceid.eq(""));
        sourceIdQuery = sourceIdBuilder.build();

        QueryBuilder<Countdown> uidBuilder = dao.queryBuilder();
        uidBuilder.where(Uid.eq(""));
        uidQuery = uidBuilder.build();

        QueryBuilder<Countdown> syncIdBuilder = dao.queryBuilder();
        syncIdBuilder.where(SyncId.eq(""));
        syncIdQuery = syncIdBuilder.build();

        QueryBuilder<Countdown> uuidOrSyncIdQuery = dao.queryBuilder();
        // Two different rows can both match. findCountdownByIds calls unique() on this query, and
        // unique() throws greenDAO's DaoException when more than one row comes back.
        uuidOrSyncIdQuery.where(dao.queryBuilder().or(Uid.eq(""), SyncId.eq("")));
        this.uuidOrSyncIdQuery = uuidOrSyncIdQuery.build();

        QueryBuilder<Countdown> countdownableTypeQuery = dao.queryBuilder();
        countdownableTypeQuery.where(DeletedAt.isNull(), CountdownableType.eq(""));
        this.countdownableTypeQuery = countdownableTypeQuery.build();

        QueryBuilder<Countdown> countdownableUidQuery = dao.queryBuilder();
        // The Uid condition comes first, so getByCountdownableUid passes the uid before the type
        // even though its own signature takes the type first.
        countdownableUidQuery.where(CountdownableUid.eq(""),
                CountdownableType.eq(""));
        this.countdownableUidQuery = countdownableUidQuery.build();

        QueryBuilder<Countdown> deletedQuery = dao.queryBuilder();
        deletedQuery.where(DeletedAt.isNotNull());
        this.deletedQuery = deletedQuery.build();

        QueryBuilder<Countdown> sourceDeletedQ = dao.queryBuilder();
        sourceDeletedQ.where(DeletedAt.isNull(),
                Source.isNotNull());
        sourceDeletedQuery = sourceDeletedQ.build();
    }

    /**
     * Picks a query by which ids are present: both ids use the either-matches query, one id uses
     * that id's query, and neither is logged with Timber.wtf and gives null. unique() gives null
     * when no row matches.
     */
    private Countdown findCountdownByIds(String uuid, String syncId) {
        Countdown countdown;
        if (uuid != null && syncId != null) {
            countdown = getByUuidAndSyncId(uuid, syncId).unique();
        } else if (uuid != null) {
            countdown = getByUid(uuid).unique();
        } else if (syncId != null) {
            countdown = getBySyncId(syncId).unique();
        } else {
            Timber.wtf("Countdown api response without id or sync id");
            countdown = null;
        }
        return countdown;
    }

    public void removeCountdownAsync(Countdown countdown, boolean force) {
        // Without force, a countdown that autoCompleteIfExpired reports as expired is kept and
        // only marked there. In every other case, removal of the row and its related records is
        // queued through postToDatabase.
        if (!force && autoCompleteIfExpired(countdown)) return;
        managerRef.get().postToDatabase(() -> removeCountdownRecords(countdown));
    }

    public void saveAsync(Countdown countdown) {
        // The work in saveCountdownRecords (alarm, reminder, related records, row, event) is
        // queued on the database thread, not done inline.
        managerRef.get().postToDatabase(() -> saveCountdownRecords(countdown));
    }

    public void deleteCountdown(Countdown countdown) {
        // Always the non-forced path, so expired countdowns are kept rather than removed.
        removeCountdownAsync(countdown, false);
    }

    /*
        TIME QUERIES
     */

    public Query<Countdown> getSortedCountdowns(long time) {
        // Example with time T: a countdown starting at T+1h is returned, and so is a recurring one
        // that ended at T−1h; a non-recurring one that ended at T−1h is not.
        return queryWithOffsets(sortedQuery, time, 0, 1);
    }

    public Query<Countdown> getUpcomingCountdowns(long time) {
        return queryWithOffsets(upcomingQuery, time, 0);
    }

    public Query<Countdown> getActiveCountdowns(long time) {
        // Example with time T: start T−1h and end T+1h is returned; start T−1h with a null end is
        // not, and getCompletedCountdowns returns it instead.
        return queryWithOffsets(activeQuery, time, 0, 1);
    }

    public Query<Countdown> getDeletedCountdowns() {
        // A per-thread copy; there are no parameters to bind.
        return this.deletedQuery.forCurrentThread();
    }

    public Query<Countdown> getSourceDeleted() {
        return this.sourceDeletedQuery.forCurrentThread();
    }

    public Query<Countdown> getEndedCountdowns(long time) {
        return queryWithOffsets(endedQuery, time, 0);
    }

    public Query<Countdown> getCompletedCountdowns(long time) {
        return queryWithOffsets(completedQuery, time, 0);
    }

    public Query<Countdown> getInProgressCountdowns(long time) {
        // Returns sortedByDateQuery, bound at parameter 0 to the given time.
        return queryWithOffsets(sortedByDateQuery, time, 0);
    }

    public Query<Countdown> getBySourceId(String sourceType, String sourceId) {
        return applyParams(this.sourceIdQuery, sourceType, sourceId);
    }

    public Query<Countdown> getBySource(String source) {
        return applyParams(this.sourceQuery, source);
    }

    public Query<Countdown> getBySyncId(String syncId) {
        return applyParams(this.syncIdQuery, syncId);
    }

    public Query<Countdown> getByUuidAndSyncId(String uid, String syncId) {
        // Either id may match; see uuidOrSyncIdQuery.
        return applyParams(this.uuidOrSyncIdQuery, uid, syncId);
    }

    public Query<Countdown> getByUid(String uid) {
        return applyParams(this.uidQuery, uid);
    }

    public Query<Countdown> getByCountdownableType(String type) {
        return applyParams(this.countdownableTypeQuery, type);
    }

    public Query<Countdown> getByCountdownableUid(String type, String uid) {
        // The arguments are swapped to follow the query's condition order: uid, then type.
        return applyParams(this.countdownableUidQuery, uid, type);
    }

    /*
        SYNC DATA HELPERS
     */

    private Countdown buildCountdown(String title, DateTime date, DateTime endDate, String source, String sourceId) {
        // Builds an unsaved countdown with defaults; only createWidget does any work beyond the
        // object itself. With all arguments null: title "", start at the beginning of tomorrow
        // rounded to the minute, end equal to start.
        Countdown countdown = new Countdown();

        countdown.setTitle(title == null ? "" : title);
        // A null date becomes the start of the next day; called at 15:30, it gives 00:00 of the
        // following day.
        if (date == null) date = DateTime.now().withTimeAtStartOfDay().plusDays(1);
        countdown.setStartDate(DateUtils2.roundToMinute(date));

        // The end defaults to the already rounded start, so a single-date countdown has start
        // equal to end.
        if (endDate == null) endDate = countdown.getStartDate();
        countdown.setEndDate(endDate);

        // The sourceId is stored only when a source is also given.
        if (source != null) {
            countdown.setHeadline(source);
            if (sourceId != null) {
                countdown.setCaption(sourceId);
            }
        }

        countdown.setSortIndex(CountTimeValue.getDefaultMask());

        // Auto reminder by default
        countdown.setArchived(true);
        countdown.setEventType(EventType.UNKNOWN);
        // The subtitle gets a fresh random UUID string here; applyApiCountdown later replaces it
        // with the API sync id.
        countdown.setSubtitle(UUID.randomUUID().toString());
        countdown.setTime(DateTime.now());

        DateTimeZone tz = DefaultTimeZone.INSTANCE.getDateTimeZone();
        long millis = System.currentTimeMillis();
        countdown.setTimeZone(tz.getID());
        // CreatedAt receives the zone's current offset in seconds. getOffset returns milliseconds,
        // so UTC+2 gives 7200000 / 1000 = 7200. The offset and the short name are read for the
        // same millis, so they match across daylight-saving changes.
        countdown.setCreatedAt(tz.getOffset(millis) / 1000L);
        countdown.setSummary(tz.getShortName(millis));

        DataStore dataStore = managerRef.get();
        dataStore.getPreferenceManager().createWidget(countdown);

        return countdown;
    }

    private Countdown createEmptyCountdown() {
        // All defaults, not saved.
        return buildCountdown(null, null, null, null, null);
    }

    public Countdown createCountdown(String title, DateTime date) {
        // Saved at once, with the end set equal to the start.
        return insertCountdown(title, date, null, null, null);
    }

    public Countdown createRangeCountdown(String title, DateTime date, DateTime endDate) {
        return insertCountdown(title, date, endDate, null, null);
    }

    public Countdown insertCountdown(String title, DateTime date, DateTime endDate, String source, String sourceId) {
        // Build, save the row, then refreshDates sets up alarms and the reminder for the stored
        // countdown, and createWidget runs again on the saved object.
        Countdown countdown = buildCountdown(title, date, endDate, source, sourceId);
        save(countdown);
        refreshDates(countdown);
        managerRef.get().getPreferenceManager().createWidget(countdown);
        return countdown;
    }

    private void applyApiCountdown(Countdown countdown, ApiCountdown apiCountdown, Birthday birthday, DateTime time) {

        // Merges one server countdown into a local one. It covers completion timing, ids, count
        // units, alarm sound, reminder, background, widget appearance, end time and owner links,
        // then runs refreshDates and an async save. A null time means now.
        if (time == null) time = DateTime.now();

        final DataStore dataStore = managerRef.get();

        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        DateTime userUpdatedAt = attributes.getUserUpdatedAt();

        boolean finished = countdown.isFinished();
        boolean ignoreEnd = false;

        // A finished countdown keeps its local state unless it finished after the last user update
        if (finished) {
            AbstractInstant localEndDate = countdown.getLatestTime();
            ignoreEnd = localEndDate != null && !localEndDate.isAfter(userUpdatedAt);
        }

        // Example: local latest time 10:00 and userUpdatedAt 11:00 give ignoreEnd true, so the
        // local time is kept and the end time is set further down. A latest time of 12:00 gives
        // ignoreEnd false and newCompletion true, so time takes userUpdatedAt and setEndTime is
        // skipped. A finished countdown with no latest time is treated as a new completion.
        boolean newCompletion = finished && !ignoreEnd;

        if (!ignoreEnd) {
            countdown.setTime(userUpdatedAt);
        }

        // Set universally unique ID
        countdown.setUid(apiCountdown.getUuid());

        countdown.setSubtitle(attributes.getSyncId());
        countdown.setSortIndex(CountTimeValue.fromApiCountUnits(attributes.getCountUnits()));

        // The countdown is saved before the alarm work, and its getId() is then stored on the
        // alarm.
        save(countdown);

        Alarm builder = dataStore.getReminderManager()
                .getOrCreateAlarm(countdown);
        // Sound handling: a missing sound map or a missing "path" entry clears the sound. A path
        // is kept only if RingtoneManager resolves it to a Ringtone, and any exception while
        // parsing or resolving also clears it.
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
                    Timber.w(e, "Error attempting to validate ringtone for path: %s", path);
                    dataStore.getReminderManager().setSound(builder, null);
                }
            }
        }
        // The general alarm is tied to this countdown and its start date every time, whatever
        // sound was chosen.
        builder.setCountdownId(countdown.getId());
        builder.setDate(countdown.getStartDate());
        dataStore.getReminderManager().saveAlarm(builder);

        // A missing reminder unit defaults to the auto reminder
        boolean autoRemind = attributes.getReminderUnit() == null ||
                "reminder_unit_auto".equals(attributes.getReminderUnit());
        // In this class, archived is the auto-reminder flag: with it set, updateReminder and
        // copyFromTempCountdown derive the reminder from the start date.
        countdown.setArchived(autoRemind);

        if (autoRemind) {
            updateReminder(countdown);

        } else {
            // With an explicit unit, NONE removes an existing reminder alarm; any other value
            // either creates one or updates the existing alarm in place.
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);
            ReminderTime reminderTime = ReminderTime.fromUnitAndValue(attributes.getReminderUnit(), attributes.getReminderValue());

            if (reminderTime == ReminderTime.NONE) {
                if (alarm != null) {
                    dataStore.getReminderManager().deleteAlarm(alarm);
                }
            } else {
                if (alarm == null) {
                    dataStore.getReminderManager().createReminderAlarm(countdown, reminderTime);
                } else {
                    alarm.applyReminderTime(reminderTime);
                    dataStore.getReminderManager().saveAlarm(alarm);
                }
            }
        }

        // Runs after the reminder changes, as deleteReminder and updateReminder also do after
        // deleting an alarm.
        countdown.resetReminders();

        // Apply image details
        String thumbUrl = null;
        String largeUrl = null;
        String fullUrl = null;
        // The keys map as thumb to thumbUrl, medium to largeUrl and full to fullUrl; setBackground
        // receives them in the order full, large, thumb, followed by the local image key.
        final Map<String, Object> images = attributes.getImages();

        if (images != null) {
            thumbUrl = (String) images.get("thumb");
            largeUrl = (String) images.get("medium");
            fullUrl = (String) images.get("full");
        }

        final Background background = dataStore.getCategoryManager().setBackground(countdown, fullUrl, largeUrl, thumbUrl,
                attributes.getLocalImageKey());
        // A null result clears the background id.
        countdown.setBackgroundId(background == null ? null : background.getId());

        // With no appearance map the default widget is created. Otherwise the widget is found by
        // the "selected_theme" tag, and the whole map is stored under "appearance" in the
        // settings.
        if (CollectionUtils.isEmpty(attributes.getAppearance())) {
            dataStore.getPreferenceManager().createWidget(countdown);
        } else {
            final WidgetType type = WidgetType.fromTag((String) attributes.getAppearance().get("selected_theme"));
            countdown.setWidgetId(dataStore.getPreferenceManager()
                    .findByOid(type.getId())
                    .getId());

            Map<String, Object> appearance = getSettings(countdown);
            appearance.put("appearance", attributes.getAppearance());
            setSettings(countdown, appearance);
        }

        // For a new completion, the end time and the background's synced time are left as they
        // are; otherwise both take the sync time.
        if (newCompletion) {
            countdown.getTitle();
        } else {
            countdown.setEndTime(time);

            if (background != null) {
                background.setSyncedAt(time);
            }
        }

        // Link sync model instances
        if (birthday != null) {
            countdown.setOwnerKey(birthday.getUserKey());
            countdown.setUserId(birthday.getId());

        } else if (countdown.getOwnerKey() == null) {
            String relationshipId = apiCountdown.userRelationship().getId();
            if (relationshipId != null) {
                countdown.setOwnerKey(relationshipId);
            }
        }

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void applyApiEvent(Countdown countdown, Event event, String localImageKey) {
        // Copies an event's fields into the countdown and saves it. It then sets or removes the
        // recurrence rule, sets the background, and links event and countdown both ways before
        // refreshDates and an async save.
        final DataStore dataStore = managerRef.get();

        final String userKey = app.getDataManager().getUid();
        countdown.setLocationName(event.getUid());
        countdown.setEventUid(event.getEventKey());
        countdown.setType("event");
        countdown.setTitle(event.getTitle());
        countdown.setStartDate(event.getStartDate());
        countdown.setEndDate(event.getEndDate());
        countdown.setDetail(event.getTags());
        countdown.setReminder(event.getUrl());
        countdown.setOwnerKey(userKey);
        countdown.setTimeZone(event.getSound());
        countdown.setSummary(event.getBackground());
        countdown.setCreatedAt(event.getSortIndex());
        countdown.setTypeValue(event.getTypeCode());
        countdown.setHeadline(event.getDetail());
        countdown.setCaption(event.getExtraDetail());
        countdown.setRecurring(event.getAllDay());

        // Saved first, so the rule from forCountdown and the links below work on the stored
        // countdown.
        save(countdown);

        // A rule is written only when repeat count and priority are both present, repeat count is
        // not -1 and priority is not 0. Repeat count 2 with priority 1 gives frequency 2 and
        // interval 1; repeat count -1 deletes any stored rule and clears its id.
        if (event.getRepeatCount() != null && event.getPriority() != null && event.getRepeatCount() != -1 && event.getPriority() != 0) {

            RecurrenceRule rule = RecurrenceRule.forCountdown(countdown);
            rule.setFrequency(event.getRepeatCount());
            rule.setInterval(event.getPriority());
            dataStore.getRecordManager().save(rule);

            countdown.setRecurrenceRuleId(rule.getId());
            // The recurrence type built from the new rule advances the countdown to the future.
            RecurrenceType.fromRecurrence(rule)
                    .advanceToFuture(countdown);

        } else {
            RecurrenceRule rule = countdown.getRecurrenceRule();

            if (rule != null) {
                dataStore.getRecordManager().delete(rule);
                countdown.setRecurrenceRuleId(null);
            }
        }

        // Apply background details
        Background bg = dataStore.getCategoryManager()
                .setBackground(countdown, event.getSubtitle(), event.getColor(), event.getIcon(), localImageKey);
        countdown.setBackgroundId(bg == null ? null : bg.getId());

        // The link runs both ways: the countdown stores the event and location ids, and the event,
        // updated through the calendar manager, stores the countdown id.
        countdown.setEventId(event.getId());
        countdown.setLocationId(event.getLocationId());
        event.setCountdownId(countdown.getId());

        dataStore.getCalendarManager().update(event);

        dataStore.getPreferenceManager().createWidget(countdown);

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void applyApiHoliday(Countdown countdown, Holiday holiday, CivilDate civilDate, String localImageKey) {
        // Turns a holiday on one civil date into a countdown that covers that whole day, with no
        // time zone fields and no recurrence rule, linked both ways to the holiday.
        final DataStore dataStore = managerRef.get();

        final String userKey = app.getDataManager().getUid();
        // A non-empty country puts EmojiUtils.countryFlag's output, a space and the name together;
        // an empty or null country gives the name alone. Locale.US keeps the formatting
        // independent of the device locale.
        String holidayTitle = !TextUtils.isEmpty(holiday.getCountry()) ?
                String.format(Locale.US, "%s %s", EmojiUtils.countryFlag(holiday.getCountry()), holiday.getName()) :
                holiday.getName();

        countdown.setLocationName(holiday.getUid());
        countdown.setEventUid(holiday.getHolidayKey());
        countdown.setType("holiday");
        countdown.setTitle(holidayTitle);
        countdown.setStartDate(civilDate.getStartOfDay());
        countdown.setEndDate(civilDate.getEndOfDay());
        countdown.setOwnerKey(userKey);
        // The zone name, short name and offset are cleared, because the dates come from the civil
        // date's own day bounds.
        countdown.setTimeZone(null);
        countdown.setSummary(null);
        countdown.setCreatedAt(null);
        countdown.setTypeValue(EventType.HOLIDAY.dbVal);
        countdown.setRecurring(true);

        save(countdown);

        // Holiday countdowns keep no recurrence rule, so any stored one is deleted.
        RecurrenceRule rule = countdown.getRecurrenceRule();
        if (rule != null) {
            dataStore.getRecordManager().delete(rule);
            countdown.setRecurrenceRuleId(null);
        }

        // Two-way link: the countdown stores the holiday id and the holiday, updated through its
        // manager, stores the countdown id.
        countdown.setHolidayId(holiday.getId());
        holiday.setCountdownId(countdown.getId());

        dataStore.getHolidayManager().update(holiday);
        dataStore.getPreferenceManager().createWidget(countdown);

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void applyApiBirthday(Countdown countdown, Birthday birthday, String localImageKey) {
        // Without an occurrence window nothing is copied. Only the start time is set to now before
        // returning, and createOrUpdateFromBirthday then reads that as a reason to skip the API
        // attributes.
        final androidx.core.util.Pair occurrence = birthday.getOccurrenceWindow();
        if (occurrence == null) {
            countdown.setStartTime(DateTime.now());
            return;
        }

        final DataStore dataStore = managerRef.get();

        final String userKey = app.getDataManager().getUid();
        final String name = birthday.getLabel(app);

        // The window's first and second values become start and end; the pair is untyped, hence
        // the casts.
        countdown.setLocationName(birthday.getUserKey());
        countdown.setType("user");
        countdown.setTitle(name);
        countdown.setStartDate((DateTime) occurrence.first);
        countdown.setEndDate((DateTime) occurrence.second);
        countdown.setOwnerKey(userKey);
        countdown.setTimeZone(birthday.getJobTitle());
        countdown.setSummary(birthday.getCompany());
        countdown.setCreatedAt(birthday.getPhotoId());
        countdown.setTypeValue(EventType.BIRTHDAY.dbVal);
        countdown.setRecurring(false);

        save(countdown);

        // Create default recurrence
        RecurrenceRule rule = RecurrenceRule.forCountdown(countdown);
        rule.setFrequency(3);
        rule.setInterval(1);
        dataStore.getRecordManager().save(rule);
        countdown.setRecurrenceRuleId(rule.getId());

        // Create background
        Background bg = dataStore.getCategoryManager()
                .setBackground(countdown, birthday.getEmail(), birthday.getAddress(), birthday.getWebsite(), localImageKey);
        countdown.setBackgroundId(bg == null ? null : bg.getId());

        // Two-way link: the countdown stores the birthday id, and the birthday stores the
        // countdown id in its calendar id.
        countdown.setUserId(birthday.getId());
        birthday.setCalendarId(countdown.getId());

        dataStore.getRegionManager().update(birthday);
        dataStore.getPreferenceManager().createWidget(countdown);

        refreshDates(countdown);
        this.saveAsync(countdown);
    }

    private void removeCountdownRecords(Countdown countdown) {
        // Runs on the database thread. Deletes the records the countdown owns (alarms, rule,
        // background) and unlinks the records that point to it, then deletes the countdown and
        // posts a Placeholder with its id and title.
        DataStore dataStore = managerRef.get();

        // If no DataStore is available, the method logs and returns, and nothing is deleted.
        if (dataStore == null) {
            Timber.wtf("Null Db Manager in countdowns manager");
            return;
        }

        List<Alarm> alarms = countdown.getReminders();
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                dataStore.getReminderManager().deleteAlarm(alarm);
            }
        }

        RecurrenceRule rule = countdown.getRecurrenceRule();
        if (rule != null) {
            dataStore.getRecordManager().delete(rule);
        }

        Background bg = countdown.getBackground();
        if (bg != null) {
            dataStore.getCategoryManager().deleteBackground(bg);
        }

        // Location, event, holiday and birthday rows are kept; only their reference back to this
        // countdown is nulled and saved.
        Location2 location = countdown.getLocation();
        if (location != null) {
            location.setCountdownRef(null);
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

        Birthday birthday = countdown.getUserByPk();
        if (birthday != null) {
            birthday.setCalendarId(null);
            dataStore.getRegionManager().update(birthday);
        }

        // The countdown row goes last. The Placeholder after it is built from the in-memory
        // object.
        super.delete(countdown);

        Placeholder placeholder = new Placeholder(countdown.getId(), countdown.getTitle());
        eventBus.post(placeholder);
    }

    private void saveCountdownRecords(Countdown countdown) {
        // Runs on the database thread through saveAsync. It makes sure the general alarm exists,
        // recomputes the reminder, and saves any attached rule, background and location, copying
        // their ids onto the countdown before the countdown itself is saved.
        DataStore dataStore = managerRef.get();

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

        // Saved after the ids above are set, so the stored row carries them.
        save(countdown);

        eventBus.post(new Placeholder(countdown.getId(), countdown.getTitle()));
    }

    public Countdown createOrUpdateFromApi(ApiCountdown apiCountdown, Event event, Birthday birthday, DateTime time) {
        // Lookup order: uuid with sync id, then the legacy id with the same sync id, then a
        // countdown already linked to the event's uid, and only then a new unsaved one. Null
        // attributes give a null sync id.
        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        String syncId = attributes == null ? null : attributes.getSyncId();

        Countdown countdown = findCountdownByIds(apiCountdown.getUuid(), syncId);

        if (countdown == null && apiCountdown.hasLegacyId()) {
            countdown = findCountdownByIds(apiCountdown.getId(), syncId);
        }

        if (countdown == null && event != null) {
            countdown = getByCountdownableUid("event", event.getUid()).unique();
        }

        if (countdown == null) {
            countdown = createEmptyCountdown();
        }

        // Event fields go on first and the API attributes second, so where both write the same
        // field, such as the background id, the API value stays.
        if (event != null) {
            String localImageKey = attributes == null ? null : attributes.getLocalImageKey();
            applyApiEvent(countdown, event, localImageKey);
        }

        applyApiCountdown(countdown, apiCountdown, birthday, time);

        return countdown;
    }

    public Countdown createOrUpdateFromBirthday(ApiCountdown apiCountdown, Birthday birthday, Birthday birthdayToLink, DateTime time) {
        // Same lookup as createOrUpdateFromApi, but the last lookup is by the birthday's user key
        // with type "user". A newly built countdown takes the sync time at once.
        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        String syncId = attributes == null ? null : attributes.getSyncId();

        Countdown countdown = findCountdownByIds(apiCountdown.getUuid(), syncId);

        if (countdown == null && apiCountdown.hasLegacyId()) {
            countdown = findCountdownByIds(apiCountdown.getId(), syncId);
        }

        if (countdown == null && birthday != null) {
            countdown = getByCountdownableUid("user", birthday.getUserKey())
                    .unique();
        }

        if (countdown == null) {
            countdown = createEmptyCountdown();
            countdown.setTime(time);
        }

        if (birthday != null) {
            final String localImageKey = attributes == null ? null : attributes.getLocalImageKey();
            applyApiBirthday(countdown, birthday, localImageKey);
        }

        // A birthday without an occurrence window sets the start time in applyApiBirthday, so the
        // API attributes are not applied. A countdown whose start time was already set is also
        // left without them.
        if (countdown.getStartTime() == null) {
            applyApiCountdown(countdown, apiCountdown, birthdayToLink, time);
        }

        return countdown;
    }

    public Countdown createOrUpdateFromHoliday(ApiCountdown apiCountdown, Holiday holiday, CivilDate civilDate, Birthday birthday, DateTime time) {
        // Same lookup, falling back to the holiday's uid with type "holiday". Holiday fields are
        // applied first and the API attributes always after them.
        ApiCountdownAttributes attributes = apiCountdown.getAttributes();
        String syncId = attributes == null ? null : attributes.getSyncId();

        Countdown countdown = findCountdownByIds(apiCountdown.getUuid(), syncId);

        if (countdown == null && apiCountdown.hasLegacyId()) {
            countdown = findCountdownByIds(apiCountdown.getId(), syncId);
        }

        if (countdown == null && holiday != null) {
            countdown = getByCountdownableUid("holiday", holiday.getUid())
                    .unique();
        }

        if (countdown == null) {
            countdown = createEmptyCountdown();
            countdown.setTime(time);
        }

        if (holiday != null) {
            final String localImageKey = attributes == null ? null : attributes.getLocalImageKey();
            applyApiHoliday(countdown, holiday, civilDate, localImageKey);
        }

        applyApiCountdown(countdown, apiCountdown, birthday, time);

        return countdown;
    }

    /**
     * Local path without API data: reuses the countdown linked to the event's uid, or builds a new
     * one, and applies only the event fields with no local image key.
     */
    public Countdown createEventCountdown(Event event) {
        // Fetch related countdown
        Countdown countdown = getByCountdownableUid("event", event.getUid()).unique();
        if (countdown == null) countdown = createEmptyCountdown();

        applyApiEvent(countdown, event, null);

        return countdown;
    }

    /**
     * Reuses the countdown linked to the birthday's user key or builds one, and applies only the
     * birthday fields.
     */
    public Countdown createBirthdayCountdown(Birthday birthday) {
        // Fetch related countdown
        Countdown countdown = getByCountdownableUid("user", birthday.getUserKey()).unique();
        if (countdown == null) countdown = createEmptyCountdown();

        applyApiBirthday(countdown, birthday, null);

        return countdown;
    }

    /**
     * The holiday comes from the civil date's getCalendar(), and the countdown covers that date's
     * day.
     */
    public Countdown createHolidayCountdown(CivilDate civilDate) {
        Holiday holiday = civilDate.getCalendar();

        // Fetch related countdown
        Countdown countdown = getByCountdownableUid("holiday", holiday.getUid()).unique();
        if (countdown == null) countdown = createEmptyCountdown();

        applyApiHoliday(countdown, holiday, civilDate, null);

        return countdown;
    }

    // Synced countdowns are soft-deleted instead of removed
    private boolean autoCompleteIfExpired(Countdown countdown) {
        // Expired means an end time is set and the start time is missing or after it. End time
        // 10:00 with start null is expired: start becomes now and saveAll stores it. A later call
        // sees a start after 10:00, so it is still expired and returns true without saving again.
        // A null end time is never expired.
        DateTime date = countdown.getEndTime();
        AbstractInstant endDate = countdown.getStartTime();

        boolean expired = date != null && (endDate == null || endDate.isAfter(date));

        if (expired) {
            if (countdown.getStartTime() == null) {
                countdown.setStartTime(DateTime.now());
                saveAll(new Countdown[]{countdown});
            }
        }

        return expired;
    }

    public void generateSamples(io.reactivex.functions.Action runnable) {
        // Runs generateSampleCountdowns in one transaction on a greenDAO async session. The
        // listener runs on the main thread: it logs a failure, or runs the optional action and
        // logs anything the action throws.
        org.greenrobot.greendao.async.AsyncSession session = dao.getSession().startAsyncSession();

        session.setListenerMainThread(operation -> {
            if (operation.isFailed()) {
                Timber.w(operation.getThrowable(), "Error generating sample countdowns");

            } else if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Timber.w(e, "Error on sample countdown post action");
                }
            }
        });

        session.runInTx(this::generateSampleCountdowns);
    }

    private void generateSampleCountdowns() {
        // Each group gets 1 to 4 samples, and the index ranges follow each other, so names are
        // numbered across groups. Upcoming 2 and inProgress 3 give "Upcoming 0" and "Upcoming 1",
        // then "In Progress 2" to "In Progress 4".
        Random random = new Random();
        final int upcoming = random.nextInt(4) + 1;
        final int inProgress = random.nextInt(4) + 1;
        final int ongoing = random.nextInt(4) + 1;
        final int past = random.nextInt(4) + 1;

        com.annimon.stream.Stream.range(0, upcoming)
                .forEach((index) -> createUpcomingSample((int) index));

        com.annimon.stream.Stream.range(upcoming, upcoming + inProgress)
                .forEach((index) -> createInProgressSample((int) index));

        com.annimon.stream.Stream.range(upcoming + inProgress, upcoming + inProgress + ongoing)
                .forEach((index) -> createOngoingSample((int) index));

        com.annimon.stream.Stream.range(upcoming + inProgress + ongoing, upcoming + inProgress + ongoing + past)
                .forEach((index) -> createPastSample((int) index));
    }

    private void createUpcomingSample(int index) {
        // Half the time this is a single date up to 7 days ahead; 7 days is 604,800,000 ms, which
        // fits in an int for nextInt. Otherwise it is a range that ended up to 3 days ago and
        // started up to 3 more days before that, given a rule with interval 3 and frequency 1.
        Random random = new Random();
        String name = "Upcoming " + index;
        DateTime now = DateTime.now();

        boolean doFuture = random.nextBoolean();

        if (doFuture) {
            Countdown countdown = createCountdown(name, now.plus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(7))));
            saveAsync(countdown);

        } else {
            Random endRandom = new Random();
            DateTime endDate = now.minus(endRandom.nextInt((int) TimeUnit.DAYS.toMillis(3)));
            DateTime date = endDate.minus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(3)));

            Countdown countdown = createRangeCountdown(name, date, endDate);

            RecurrenceRule rule = new RecurrenceRule();
            rule.setInterval(3);
            rule.setFrequency(1);

            DataStore dataStore = managerRef.get();
            // The rule and the link between rule and countdown are written later, in the task
            // posted to the database thread.
            dataStore.postToDatabase(() -> linkRecurrence(countdown, rule));
        }
    }

    private void linkRecurrence(Countdown countdown, RecurrenceRule rule) {
        // Both are saved before their ids are read and stored on each other, and then both rows
        // are updated with the links.
        save(countdown);

        DataStore dataStore = managerRef.get();
        dataStore.getRecordManager().save(rule);

        countdown.setRecurrenceRuleId(rule.getId());
        rule.setCountdownId(countdown.getId());

        update(countdown);

        dataStore.getRecordManager()
                .update(rule);
    }

    private void createInProgressSample(int index) {
        // Start is up to 3 days before now and end up to 3 days after; 3 days is 259,200,000 ms.
        Random random = new Random();
        String name = "In Progress " + index;
        DateTime now = DateTime.now();
        DateTime date = now.minus(random.nextInt((int) TimeUnit.DAYS.toMillis(3)));
        DateTime endDate = now.plus(random.nextInt((int) TimeUnit.DAYS.toMillis(3)));

        Countdown countdown = createRangeCountdown(name, date, endDate);
        saveAsync(countdown);
    }

    private void createOngoingSample(int index) {
        // A single date up to 3 days in the past; createCountdown sets the end equal to it.
        String name = "Ongoing " + index;
        Countdown countdown = createCountdown(name, DateTime.now().minus(new Random().nextInt((int) TimeUnit.DAYS.toMillis(3))));

        saveAsync(countdown);
    }

    private void createPastSample(int index) {
        // Both ends lie in the past: the end is up to 3 days ago and the start up to 3 more days
        // before that.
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
        // Copies a countdown into an EventDraft for editing; null starts from an unsaved default
        // countdown. Plain fields are always copied. Related records, reminder time and sound are
        // read only when isValid() is true; otherwise the draft gets nulls and ReminderTime.NONE.
        DataStore dataStore = managerRef.get();

        if (countdown == null) {
            countdown = createEmptyCountdown();
        }

        EventDraft draft = new EventDraft(app);

        draft.setId(countdown.getId());
        draft.setTitle(countdown.getTitle());
        draft.setStartDate(countdown.getStartDate());
        draft.setEndDate(countdown.getEndDate());
        draft.setArchived(countdown.isArchived());
        draft.setTypeValue(countdown.getTypeValue());
        draft.setSortIndex(countdown.getSortIndex());
        draft.setHeadline(countdown.getHeadline());
        draft.setCaption(countdown.getCaption());
        draft.setDetail(countdown.getDetail());
        draft.setType(countdown.getType());
        draft.setLocationName(countdown.getLocationNameValue());
        draft.setRecurring(countdown.getRecurring());
        draft.setOwnerKey(countdown.getOwnerKey());
        draft.setSubtitle(countdown.getSubtitle());
        draft.setSummary(countdown.getSummary());
        draft.setTimeZone(countdown.getTimeZone());
        draft.setCreatedAt(countdown.getCreatedAt());
        draft.setUid(countdown.getUid());
        draft.setEventUid(countdown.getEventUid());
        draft.setReminder(countdown.getReminder());
        draft.setTag(countdown.getTag());

        if (countdown.isValid()) {
            draft.setImageRecord(countdown.getBackground());
            draft.setWidgetConfig(countdown.getWidget());
            draft.setRecurrenceRule(countdown.getRecurrenceRule());
            draft.setLocation(countdown.getLocation());
            draft.setBitmap(null);

            // Convert existing event alarm
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);
            // The reminder time comes from the reminder alarm's relative offset; with no reminder
            // alarm it is NONE.
            if (alarm == null) {
                draft.setReminderTime(ReminderTime.NONE);
            } else {
                draft.setReminderTime(ReminderTime.fromMillis(alarm.getRelativeOffset()));
            }

            // The sound is read from the general alarm returned by getOrCreateAlarm; a null result
            // falls back to app.getDefaultRingtone(4).
            alarm = dataStore.getReminderManager().getOrCreateAlarm(countdown);
            if (alarm == null) {
                draft.setSoundUri(app.getDefaultRingtone(4));
            } else {
                draft.setSoundUri(dataStore.getReminderManager().getSoundUri(alarm));
            }

        } else {
            draft.setImageRecord(null);
            draft.setBitmap(null);
            draft.setWidgetConfig(null);
            draft.setRecurrenceRule(null);
            draft.setLocation(null);
            draft.setReminderTime(ReminderTime.NONE);
            draft.setSoundUri(null);
        }

        return draft;
    }

    public Countdown saveTempCountdown(EventDraft draft) {

        // A null or non-positive draft id creates and stores a new default countdown through
        // createCountdown(null, null); any other id loads that row. The draft values are copied
        // inside the task posted to the database thread, so the returned countdown gets them only
        // when that task runs.
        final DataStore dataStore = managerRef.get();

        Long countdownId = draft.getId();
        Countdown countdown;

        if (countdownId == null || countdownId <= 0) {
            countdown = createCountdown(null, null);
        } else {
            countdown = getById(countdownId);
        }

        final Countdown output = countdown;

        managerRef.get().postToDatabase(() -> copyFromTempCountdown(output, draft, dataStore));

        Timber.i("Countdown from tempCountdown. Countdown = %s", output);

        return output;
    }

    private void copyFromTempCountdown(Countdown countdown, EventDraft draft, DataStore dataStore) {

        // Writes the draft back onto the countdown: plain fields, recurrence rule, reminder alarm,
        // background file and record, location, widget and alarm sound. It then saves the
        // countdown.
        countdown.setTitle(draft.getTitle());
        countdown.setStartDate(draft.getStartDate());
        countdown.setEndDate(draft.getEndDate());
        countdown.setTypeValue(draft.getTypeValue());
        countdown.setSortIndex(draft.getSortIndex());
        countdown.setHeadline(draft.getHeadline());
        countdown.setCaption(draft.getCaption());
        countdown.setDetail(draft.getDetail());
        // A null recurring flag is stored as false.
        countdown.setRecurring(draft.getRecurring() == null ? false : draft.getRecurring());
        countdown.setSubtitle(draft.getSubtitle());

        countdown.setSummary(draft.getSummary()); // Time Zone
        countdown.setTimeZone(draft.getTimeZone()); // Time Zone
        countdown.setCreatedAt(draft.getCreatedAt()); // Time Zone
        countdown.setReminder(draft.getReminder());
        countdown.setTag(draft.getTag());

        // fromRecurrence decides from the draft rule. NONE deletes the stored rule; any other type
        // writes a rule from forCountdown with the draft's frequency, interval, end date, end
        // count and tag, saves it and advances the countdown.
        RecurrenceRule draftRule = draft.getRecurrenceRule();
        RecurrenceType type = RecurrenceType.fromRecurrence(draftRule);

        if (type == RecurrenceType.NONE) {
            RecurrenceRule rule = countdown.getRecurrenceRule();

            if (rule != null) {
                dataStore.getRecordManager().delete(rule);
                countdown.setRecurrenceRuleId(null);
            }

        } else {
            RecurrenceRule rule = RecurrenceRule.forCountdown(countdown);
            rule.setFrequency(draftRule.getFrequency());
            rule.setInterval(draftRule.getInterval());
            rule.setEndDate(draftRule.getEndDate());
            rule.setEndCount(draftRule.getEndCount());
            rule.setTag(draftRule.getTag());

            dataStore.getRecordManager().save(rule);
            countdown.setRecurrenceRuleId(rule.getId());

            type.advanceToFuture(countdown);
        }

        countdown.setArchived(draft.isArchived());

        // With archived set, the reminder comes from the start date, as in updateReminder;
        // otherwise the draft's chosen time is used. A null reminder time is handled like NONE.
        ReminderTime reminderTime;
        if (draft.isArchived()) {
            reminderTime = ReminderTime.fromDate(draft.getStartDate());
        } else {
            reminderTime = draft.getReminderTime();
        }

        if (reminderTime != ReminderTime.NONE && reminderTime != null) {
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);

            if (alarm == null) {
                dataStore.getReminderManager().createReminderAlarm(countdown, reminderTime);
            } else {
                alarm.applyReminderTime(reminderTime);
                dataStore.getReminderManager().saveAlarm(alarm);
            }
        } else {
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);

            if (alarm != null) {
                dataStore.getReminderManager().deleteAlarm(alarm);
                countdown.resetReminders();
            }
        }

        // A draft without a background deletes the stored one and clears the id. Otherwise the
        // stored background is rewritten only when its source or path differs, and its old file is
        // deleted first.
        Background draftBackground = draft.getBackground();
        if (draftBackground == null) {
            Background background = countdown.getBackground();

            if (background != null) {
                dataStore.getCategoryManager().deleteBackground(background);
                countdown.setBackgroundId(null);
            }
        } else {
            Background background = dataStore.getCategoryManager()
                    .getOrCreateBackground(countdown);

            if (draftBackground.getSource() != background.getSource()
                    || !com.annimon.stream.Objects.equals(draftBackground.getPath(), background.getPath())) {
                dataStore.getCategoryManager().deleteFile(background);

                int type1 = draftBackground.getSource();
                String bgPath = draftBackground.getPath();
                File imageFile = dataStore.getCategoryManager()
                        .getBackgroundFile(draftBackground);

                // Move an existing source-type-1 image file into the backgrounds folder under a new name
                if (type1 == 1 && imageFile != null && imageFile.exists()) {
                    // A new file name is generated. If renameTo returns false or throws, bgPath
                    // goes back to the draft path, so the record points at the file where it
                    // already is.
                    bgPath = EventDraft.newImageFileName();

                    File pathFile = new File(AppFiles.getBackgroundsDir(app), bgPath);
                    try {
                        if (!imageFile.renameTo(pathFile)) {
                            Timber.w("Could not save temp image (%s) to background path (%s)", imageFile, pathFile);
                            bgPath = draftBackground.getPath();
                        }
                    } catch (Exception e) {
                        Timber.w(e, "Could not save temp image (%s) to background path (%s)", imageFile, pathFile);
                        bgPath = draftBackground.getPath();
                    }
                }

                background.setPath(bgPath);
                background.setSource(type1);
                background.setTag(draftBackground.getTag());
                background.setUpdatedAt(DateTime.now());
                // The background's position holds the countdown id.
                background.setPosition(countdown.getId());

                dataStore.getCategoryManager()
                        .save(background);

                countdown.setBackgroundId(background.getId());
            }
        }

        // With no location in the draft, the stored location is deleted and its id cleared;
        // otherwise the draft's values are copied into the existing or a new Location2.
        LocationCopy locationCopy = draft.getLocation();
        if (locationCopy == null) {
            Location2 location = countdown.getLocation();

            if (location != null) {
                dataStore.getLocationManager().delete(location);
                countdown.setLocationId(null);
            }
        } else {
            Location2 location = dataStore.getLocationManager()
                    .getOrCreateLocation(countdown);
            locationCopy.copyTo(location);
            dataStore.getLocationManager().save(location);

            countdown.setLocationId(location.getId());
        }

        // The widget is looked up by the draft widget's object id, so the draft must carry a
        // widget.
        countdown.setWidgetId(dataStore.getPreferenceManager()
                .findByOid(draft.getWidget().getObjectId()).getId());

        // The general alarm exists after this, whether or not a reminder is set, and gets the
        // start date and the draft's sound.
        Alarm alarm = dataStore.getReminderManager().getOrCreateAlarm(countdown);
        alarm.setDate(countdown.getStartDate());
        dataStore.getReminderManager().setSound(alarm, draft.getSoundUri());
        dataStore.getReminderManager()
                .saveAlarm(alarm);

        // The time is refreshed only when the current user owns the countdown.
        if (countdown.matchesOwner(app.getDataManager().getUid())) {
            countdown.setTime(DateTime.now());
        }

        save(countdown);

    }

    public Bitmap getSquareBitmap(Countdown countdown) {
        // Example: an 800x600 bitmap gives a centered 600x600 crop. A null or recycled bitmap
        // gives null.
        Bitmap bitmap = renderBitmap(countdown);
        if (bitmap == null || bitmap.isRecycled()) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int d = Math.min(width, height);

        return BitmapUtils.cropCenter(bitmap, d, d);
    }

    public Bitmap renderBitmap(Countdown countdown) {
        // Without a background, no loading is tried and the result is null; otherwise ImageLoader
        // loads it at the app's thumb dimensions.
        if (countdown.getBackground() == null) return null;

        return ImageLoader.loadBitmap(app, countdown,
                app.getThumbDimensions(), 5000L);
    }

    public void refreshDates(Countdown countdown) {
        // Applies only to countdowns owned by the current user; others keep their dates and
        // reminders. The start is rounded first, so laterDate compares the end with the rounded
        // start. Then the general alarm is aligned and updateReminder recomputes the reminder.
        if (!countdown.matchesOwner(app.getDataManager().getUid())) return;

        countdown.setStartDate(DateUtils2.roundToMinute(countdown.getStartDate()));
        countdown.setEndDate(DateUtils2.laterDate(countdown.getEndDate(), countdown.getStartDate()));

        DataStore dataStore = managerRef.get();
        dataStore.getReminderManager()
                .getOrCreateAlarm(countdown)
                .adjustToCountdownDate();

        updateReminder(countdown);
    }

    public void setRecurrenceType(Countdown countdown, RecurrenceType type) {

        // NONE deletes any stored rule and clears the id. Any other type advances the countdown
        // and re-aligns the general alarm and, if present, the reminder alarm to the new date.
        // Both branches then queue an async save and post a change event.
        DataStore dataStore = managerRef.get();

        if (type == RecurrenceType.NONE) {
            Timber.w("Encountered countdown with none recurrence type.  Deleting");

            RecurrenceRule rule = countdown.getRecurrenceRule();
            if (rule != null) {
                dataStore.getRecordManager().delete(rule);
            }

            countdown.setRecurrenceRuleId(null);

        } else {
            type.advanceToFuture(countdown);

            dataStore.getReminderManager().getOrCreateAlarm(countdown).adjustToCountdownDate();
            Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);
            if (alarm != null) {
                alarm.adjustToCountdownDate();
            }
        }

        saveAsync(countdown);
        notifyChanged(countdown);
    }

    private void notifyChanged(Countdown countdown) {
        // Listeners receive only the id and title, in a Placeholder.
        eventBus.post(new Placeholder(countdown.getId(), countdown.getTitle()));
    }

    public void ensureAlarm(Countdown countdown) {
        // Gets or creates the general alarm and saves it.
        AlarmManager2 reminderManager = managerRef.get().getReminderManager();
        reminderManager.saveAlarm(reminderManager.getOrCreateAlarm(countdown));
    }

    /** An auto reminder is deleted; a reminder the user set stays until its time has passed. */
    public void deleteReminder(Countdown countdown) {
        AlarmManager2 reminderManager = managerRef.get().getReminderManager();
        Alarm alarm = reminderManager.findReminderAlarm(countdown);
        // Example: a user-set reminder (archived false) dated tomorrow is kept and one dated
        // yesterday is deleted; with archived true it is deleted whatever its date.
        if (alarm != null && (countdown.isArchived() || !alarm.getDate().isAfterNow())) {
            reminderManager.deleteAlarm(alarm);
            countdown.resetReminders();
        }
    }

    public void updateReminder(Countdown countdown) {
        // Archived countdowns derive the reminder from the start date; others use the existing
        // reminder alarm's relative offset, or 0 when there is none. NONE deletes the alarm, and
        // any other value creates or updates it.
        DataStore dataStore = managerRef.get();
        DateTime date = countdown.getStartDate();
        Alarm alarm = dataStore.getReminderManager().findReminderAlarm(countdown);

        ReminderTime reminderTime;
        if (countdown.isArchived()) {
            reminderTime = ReminderTime.fromDate(date);
        } else {
            reminderTime = ReminderTime.fromMillis(alarm == null ? 0L : alarm.getRelativeOffset().longValue());
        }

        if (reminderTime == ReminderTime.NONE) {
            Timber.i("Auto alarm did not resolve to future notification date. Unscheduling");
            if (alarm != null) {
                dataStore.getReminderManager().deleteAlarm(alarm);
                countdown.resetReminders();
            }
        } else {
            countdown.getTitle();
            if (alarm == null) {
                dataStore.getReminderManager().createReminderAlarm(countdown, reminderTime);
            } else {
                alarm.applyReminderTime(reminderTime);
                dataStore.getReminderManager().saveAlarm(alarm);
            }
        }
    }

    // Copies the query and binds the time to each given parameter index
    private Query<Countdown> queryWithOffsets(Query<Countdown> query, long anchorTime, int... queryTypeIndexes) {
        // forCurrentThread gives this thread its own query instance, so binding does not change
        // the shared template. Indexes 0 and 1 with time T bind T to both placeholders; no indexes
        // leaves the copy unbound.
        Query<Countdown> copy = query.forCurrentThread();
        if (queryTypeIndexes != null && queryTypeIndexes.length > 0) {

            for (int index : queryTypeIndexes) {
                copy.setParameter(index, anchorTime);
            }
        }

        return copy;
    }

    public static Map<String, Object> findThemeForType(Countdown countdown, WidgetType type) {
        // Reads data "appearance", then its "themes", and returns the first theme whose "name"
        // equals the type's tag. A null type is taken from the countdown widget's object id. The
        // result is null when appearance, themes or a matching theme is missing.
        Map<String, Object> appearance = (Map<String, Object>) countdown.getDataValue("appearance");

        if (!CollectionUtils.isEmpty(appearance)) {
            List<Map<String, Object>> themes = (List<Map<String, Object>>) appearance.get("themes");

            if (!CollectionUtils.isListEmpty(themes)) {

                if (type == null) {
                    type = WidgetType.fromId(countdown.getWidget().getObjectId());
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
        // Replaces every theme carrying the type's name with the given one; an empty or null theme
        // only removes. An empty list drops the "themes" key, and an empty appearance removes the
        // data entry. Example: themes named full and calendar, with type calendar and a null
        // theme, leave only full.
        Map<String, Object> appearance = (Map<String, Object>) countdown.getDataValue("appearance");

        if (CollectionUtils.isEmpty(appearance)) {
            appearance = new HashMap<>(1);
        }

        List<Map<String, Object>> themes = (List<Map<String, Object>>) appearance.get("themes");
        if (CollectionUtils.isListEmpty(themes)) {
            themes = new ArrayList<>(1);
        }

        if (type == null) {
            type = WidgetType.fromId(countdown.getWidget().getObjectId());
        }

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

        if (CollectionUtils.isListEmpty(themes)) {
            appearance.remove("themes");
        } else {
            appearance.put("themes", themes);
        }

        if (CollectionUtils.isEmpty(appearance)) {
            countdown.removeData("appearance");
        } else {
            countdown.putData("appearance", appearance);
        }
    }

    public void migrateWidgetAppearance(Countdown countdown) {
        // Runs only when the countdown has a tag and a non-empty data map. Each widget type's old
        // config entry is removed from the map. Calendar, Polaroid and Simple entries become
        // themes and other types give none. The map is written back with "appearance" only if at
        // least one theme was produced.
        if (countdown.getTag() == null) return;

        Map<String, Object> raw = countdown.getDataMap();
        if (CollectionUtils.isEmpty(raw)) return;

        WidgetType[] widgetTypes = WidgetType.values();
        List<Map<String, Object>> themes = new ArrayList<>(widgetTypes.length);
        for (WidgetType type : widgetTypes) {
            Map<String, Object> data = (Map<String, Object>) raw.remove(type.getConfigPreferenceName());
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

        if (!CollectionUtils.isListEmpty(themes)) {
            Map<String, Object> appearance = new HashMap<>(1);
            appearance.put("themes", themes);

            raw.put("appearance", appearance);

            countdown.setDataMap(raw);
        }
    }

    private Map<String, Object> migrateCalendarWidget(Map<String, Object> raw) {
        // Turns the old color and font into a theme named "calendar" with one text style tagged
        // "numbers", and the color becomes a hex string through ColorUtils. Color and font "X"
        // give name calendar with attributes texts [{color, font_name X, tag numbers}]; with
        // neither, the result is null.
        if (CollectionUtils.isEmpty(raw)) return null;

        Timber.i("Migrating calendar widget data to new format");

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

        // Styles are empty only when there was no color and no font.
        if (CollectionUtils.isEmpty(styles)) {
            return null;
        }

        Map<String, Object> output = new HashMap<>(2);
        output.put("name", "calendar");
        output.put("attributes", styles);

        return output;
    }

    private Map<String, Object> migratePolaroidWidget(Map<String, Object> raw) {
        // The same shape as the calendar migration, under the name "polaroid".
        if (CollectionUtils.isEmpty(raw)) return null;

        Timber.i("Migrating polaroid widget data to new format");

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
        // Also turns an old "x,y" position into percent values for the count text group. The font
        // name must match a Font constant, because Enum.valueOf throws for any other name, and the
        // stored value is that constant's fontName.
        if (CollectionUtils.isEmpty(raw)) return null;

        Timber.i("Migrating full widget data to new format");

        Integer color = (Integer) raw.get("color");
        String fontName = (String) raw.get("font");
        String position = (String) raw.get("position");

        Map<String, Object> fontAttributes = new HashMap<>(4);
        Map<String, Object> textGroupAttributes = new HashMap<>(4);
        if (color != null) {
            fontAttributes.put("color", ColorUtils.toHexString(color));
        }

        if (!TextUtils.isEmpty(fontName)) {
            fontAttributes.put("font_name", Font.valueOf(fontName).fontName);
        }

        // The position is used only when it splits into exactly two parts. The x part is not read,
        // and x_percent is always 50.
        if (!TextUtils.isEmpty(position)) {
            String[] coords = position.split(",");
            if (coords.length == 2) {

                textGroupAttributes.put("x_percent", 50);

                float y = Float.parseFloat(coords[1]);
                Resources res = app.getResources();
                // top is the usable height: display height minus the status bar, two toolbar
                // heights, the bottom navigation height and the navigation bar, and 50 dp more in
                // the free edition.
                float top = (float) DisplayUtils.getDisplay(app).getHeight() - DisplayUtils.getStatusBarHeight(app) -
                        DisplayUtils.getToolbarHeight(app) * 2 -
                        res.getDimension(R.dimen.bottom_navigation_height) -
                        DisplayUtils.getNavigationBarHeight(app);

                if (app.getBillingManager().isFreeEdition()) {
                    top -= (float) DisplayUtils.dpToPx(app, 50.0F);
                }

                // Example: y 500 with top 1000 gives 50, and y 1500 gives 150, capped at 100. A
                // top of 0 or less gives 100, and values below 0 are not raised.
                float result;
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
