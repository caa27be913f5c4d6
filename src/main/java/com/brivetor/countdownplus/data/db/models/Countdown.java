/*
 * Holds one countdown row as a greenDAO entity: plain columns with change-checked setters,
 * foreign-key ids for background, widget, recurrence rule, event, holiday, location and two user
 * links, and a list of alarms looked up by this countdown's id. Related objects are loaded lazily
 * through the DaoSession attached by __setDaoSession, and every relation getter that needs a load
 * throws DaoException while that session is null; isValid reports whether it is set. Type checks
 * such as isUser, and the key lookup in getKey, consult the type string or the session state first
 * and only touch relations when attached. Status helpers compare endDate, startDate, the time
 * fields and the presence of a recurrence rule against a UTC millisecond instant.
 */
package com.brivetor.countdownplus.data.db.models;

import android.content.Context;
import android.text.TextUtils;

import com.brivetor.countdownplus.types.EventType;

import java.util.List;
import java.util.Locale;

import lib.optional.ObjectUtils;
import app.countdown.util.DateUtils2;
import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;

public class Countdown extends BaseEntity implements Occasion {

    private Long id;

    private String title;

    private DateTime startDate;

    private DateTime endDate;

    private boolean archived;

    /**
     * Stored numeric form of the event type; getEventType converts it through EventType.fromDbVal
     * and setEventType writes the enum's dbVal back.
     */
    private Integer typeValue;
    private Integer sortIndex;

    private String headline;
    private String caption;
    private String detail;
    private String type;

    private String locationName;

    private Boolean recurring;
    private String ownerKey; // REALLY this is UserKey
    private String subtitle;
    private String summary;
    private String timeZone;
    private Long createdAt;

    private String uid;
    private String eventUid;

    private String reminder;
    /**
     * Exposed only through getTag and setTag, which read and write this field.
     */
    private String note;

    private DateTime startTime;

    private DateTime endTime;

    private DateTime time;

    /**
     * Foreign keys such as this one are the persisted side of each to-one link; the matching
     * object field only caches what the getter last loaded for that key.
     */
    private Long backgroundId;

    private Background background;

    private Long recurrenceRuleId;

    private RecurrenceRule recurrenceRule;

    private Long eventId;

    private Event event;

    private Long holidayId;

    private Holiday holiday;

    private Long locationId;

    private Location2 location;

    private Long widgetId;
    private Widget widget;

    private Long userId;
    /**
     * userId and userRefId both point at rows loaded through UserDao but are cached separately:
     * getUserByPk follows userId and getUser follows userRefId.
     */
    private Birthday userByPk;

    private Long userRefId;
    private Birthday user;

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations
     * are not persisted, make changes to the target entity.
     */
    private List<Alarm> reminders;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Each resolvedKey records the foreign-key value its cached object was loaded for; a getter
     * reloads when it is null or differs from the current key, so changing an id through its
     * setter makes the next getter fetch afresh.
     */
    private transient Long backgroundId__resolvedKey;
    private transient Long recurrenceRule__resolvedKey;
    private transient Long widget__resolvedKey;
    private transient Long location__resolvedKey;
    private transient Long userRef__resolvedKey;
    private transient Long event__resolvedKey;
    private transient Long holiday__resolvedKey;
    private transient Long userByPk__resolvedKey;

    /**
     * Leaves every field null or false with no session attached, so relation getters throw until
     * __setDaoSession is called.
     */
    public Countdown() {
    }

    /**
     * Sets columns and foreign-key ids directly without calling markDirty; relation objects stay
     * unloaded until their getters run with a session attached.
     */
    public Countdown(Long id, String title, DateTime startDate, DateTime endDate, boolean archived,
            Integer typeValue, Integer sortIndex, String headline, String caption, String detail, String type,
            String locationName, Boolean recurring, String ownerKey, String subtitle, String summary,
            String timeZone, Long createdAt, String uid, String eventUid, String reminder, String note,
            DateTime startTime, DateTime endTime, DateTime time, Long backgroundId, Long recurrenceRuleId,
            Long widgetId, Long locationId, Long userRefId, Long eventId, Long holidayId, Long userId) {
        this.id = id;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.archived = archived;
        this.typeValue = typeValue;
        this.sortIndex = sortIndex;
        this.headline = headline;
        this.caption = caption;
        this.detail = detail;
        this.type = type;
        this.locationName = locationName;
        this.recurring = recurring;
        this.ownerKey = ownerKey;
        this.subtitle = subtitle;
        this.summary = summary;
        this.timeZone = timeZone;
        this.createdAt = createdAt;
        this.uid = uid;
        this.eventUid = eventUid;
        this.reminder = reminder;
        this.note = note;
        this.startTime = startTime;
        this.endTime = endTime;
        this.time = time;
        this.backgroundId = backgroundId;
        this.recurrenceRuleId = recurrenceRuleId;
        this.widgetId = widgetId;
        this.locationId = locationId;
        this.userRefId = userRefId;
        this.eventId = eventId;
        this.holidayId = holidayId;
        this.userId = userId;
    }

    /**
     * Attaching a session is what makes lazy relation loading possible; passing null detaches the
     * entity, so isValid turns false and any relation getter that needs a load throws
     * DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getCountdownDao();
        }
    }

    /** To-one relationship, resolved on first access. */
    public Background getBackground() {
        Long __key = this.backgroundId;
        // Reload when nothing has been resolved yet or the key changed since the last load. A null
        // backgroundId leaves the resolved key null, so this branch runs again on every call while
        // the id stays null.
        if (backgroundId__resolvedKey == null
                || !backgroundId__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BackgroundDao targetDao = daoSession.getBackgroundDao();
            Background backgroundNew = targetDao.load(__key);
            // The object and the key it was loaded for are written together under the entity's
            // monitor; the DAO load itself runs outside the lock.
            synchronized (this) {
                background = backgroundNew;
                backgroundId__resolvedKey = __key;
            }
        }
        return background;
    }

    /** To-one relationship, resolved on first access. */
    public Widget getWidget() {
        Long __key = this.widgetId;
        if (widget__resolvedKey == null
                || !widget__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            WidgetDao targetDao = daoSession.getWidgetDao();
            // Same lazy pattern as getBackground, keyed on widgetId and loaded through WidgetDao.
            Widget widgetNew = targetDao.load(__key);
            synchronized (this) {
                widget = widgetNew;
                widget__resolvedKey = __key;
            }
        }
        return widget;
    }

    /** To-one relationship, resolved on first access. */
    public RecurrenceRule getRecurrenceRule() {
        Long __key = this.recurrenceRuleId;
        if (recurrenceRule__resolvedKey == null
                || !recurrenceRule__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            RecurrenceRuleDao targetDao = daoSession.getRecurrenceRuleDao();
            // Keyed on recurrenceRuleId; the presence of that id, not this loaded object, is what
            // isActiveAt, isEndedAt and isPendingAt test.
            RecurrenceRule recurrenceRuleNew = targetDao.load(__key);
            synchronized (this) {
                recurrenceRule = recurrenceRuleNew;
                recurrenceRule__resolvedKey = __key;
            }
        }
        return recurrenceRule;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        Long __key = this.eventId;
        if (event__resolvedKey == null
                || !event__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            EventDao targetDao = daoSession.getEventDao();
            // Keyed on eventId; isEvent and getKey call this only when a session is attached.
            Event eventNew = targetDao.load(__key);
            synchronized (this) {
                event = eventNew;
                event__resolvedKey = __key;
            }
        }
        return event;
    }

    /** To-one relationship, resolved on first access. */
    public Holiday getHoliday() {
        Long __key = this.holidayId;
        if (holiday__resolvedKey == null
                || !holiday__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            HolidayDao targetDao = daoSession.getHolidayDao();
            // Keyed on holidayId; getKey tries this relation only after the event relation comes
            // back null.
            Holiday holidayNew = targetDao.load(__key);
            synchronized (this) {
                holiday = holidayNew;
                holiday__resolvedKey = __key;
            }
        }
        return holiday;
    }

    /** To-one relationship, resolved on first access. */
    public Location2 getLocation() {
        Long __key = this.locationId;
        if (location__resolvedKey == null
                || !location__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            LocationDao targetDao = daoSession.getLocationDao();
            // Keyed on locationId; getLocationName reads its name from the object loaded here.
            Location2 locationNew = targetDao.load(__key);
            synchronized (this) {
                location = locationNew;
                location__resolvedKey = __key;
            }
        }
        return location;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Alarm> getReminders() {
        // The list is cached until resetReminders clears it; unlike the to-one getters it is not
        // tied to a key, so changing id does not by itself trigger a new query.
        if (reminders == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDao targetDao = daoSession.getAlarmDao();
            // Alarms are found by this countdown's id.
            List<Alarm> remindersNew = targetDao
                    .findByCountdownId(id);
            synchronized (this) {
                // Rechecked under the lock so that if another thread stored a list first, that
                // list is kept and this query's result is dropped.
                if (reminders == null) {
                    reminders = remindersNew;
                }
            }
        }
        return reminders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReminders() {
        reminders = null;
    }

    @Override
    public int hashCode() {
        // Hashes the first non-null of uid, subtitle, locationName, then id; for example uid null
        // and subtitle "Trip" gives the hash of "Trip" whatever the id is.
        if (uid != null) return ObjectUtils.hash(uid);
        if (subtitle != null) return ObjectUtils.hash(subtitle);
        if (locationName != null) return ObjectUtils.hash(locationName);
        return ObjectUtils.hash(id);
    }

    @Override
    public boolean equals(Object o) {
        // The first of these fields set on either object chooses the comparison key. With uid set,
        // another countdown matches on uid alone even if the ids differ. When uid, subtitle and
        // locationName are all null, id must be non-null here.
        if (!(o instanceof Countdown)) return false;
        if (uid != null || ((Countdown) o).uid != null) return ObjectUtils.equal(uid, ((Countdown) o).uid);
        if (subtitle != null || ((Countdown) o).subtitle != null) return ObjectUtils.equal(subtitle, ((Countdown) o).subtitle);
        if (locationName != null || ((Countdown) o).locationName != null) return ObjectUtils.equal(locationName, ((Countdown) o).locationName);
        return this.id.equals(((Countdown) o).id);
    }

    /**
     * Returns true if this is an active entity (i.e. attached to a session).
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean isValid() {
        return this.daoSession != null;
    }

    @Override
    public Long getId() {
        return id;
    }

    public EventType getEventType() {
        // Conversion of typeValue, including a null value, is left to EventType.fromDbVal.
        return EventType.fromDbVal(typeValue);
    }

    public String getTitle() {
        return title;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    /**
     * This should get the countdown's start date in context of the countdown's time zone, if it has one
     */
    public DateTime getStartDateLocal() {
        return DateUtils2.toZoneId(startDate, timeZone);
    }

    public DateTime getEndDate() {
        return endDate;
    }

    /**
     * This should get the countdown's end date in context of the countdown's time zone, if it has one
     */
    public DateTime getEndDateLocal() {
        return DateUtils2.toZoneId(endDate, timeZone);
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCaption() {
        return caption;
    }

    public String getDetail() {
        return detail;
    }

    public String getType() {
        return type;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getUid() {
        return uid;
    }

    public Boolean getRecurring() {
        return recurring;
    }

    public boolean isRecurring() {
        // Treats a null recurring flag as false, whereas getRecurring returns the raw Boolean.
        return this.recurring != null && this.recurring;
    }


    public boolean isUser() {
        // && binds tighter than ||, so the user relation is consulted only when type is not "user"
        // and a session is attached; the isValid check keeps a detached entity from throwing here.
        return TextUtils.equals(this.type, "user") || isValid() && getUserByPk() != null;
    }

    public boolean isEvent() {
        // Same order as isUser: the type string first, then the event relation only when attached.
        return TextUtils.equals(this.type, "event") || isValid() && getEvent() != null;
    }

    public boolean isHoliday() {
        // Same order again, falling back to the holiday relation only when attached.
        return TextUtils.equals(this.type, "holiday") || isValid() && getHoliday() != null;
    }

    public boolean matchesOwner(String ownerKey) {
        // Returns false only when the owner keys differ, a session is attached and the userRefId
        // relation loads a user whose key is not ownerKey. Example: this.ownerKey "a" and argument
        // "b" returns true when detached, false when the loaded user's key is "c", and true when
        // it is "b".
        boolean ownerMatches = TextUtils.equals(this.ownerKey, ownerKey);
        if (!ownerMatches) {
            Birthday user = isValid() ? getUser() : null;
            if (user != null && !TextUtils.equals(user.getUserKey(), ownerKey)) {
                // we have a user, but we aren't it (not us)
                return false;
            }
        }

        return true;
    }

    @Override
    public String getLocationName() {
        // Goes through the location relation, not the locationName column, so it needs a session
        // and returns null when no location is loaded; getLocationNameValue returns the column
        // instead.
        Location2 location = this.getLocation();
        return location == null ? null : location.getName();
    }

    /**
     * Returns the entity's location name, or nil if it doesn't have one.
     */
    public String getLocationNameValue() {
        return locationName;
    }

    public void setEventType(EventType type) {
        // A null type throws NullPointerException when dbVal is read.
        setTypeValue(type.dbVal);
    }

    public void setId(final Long id) {
        // Setters write and call markDirty only when the value changes under ObjectUtils.equal, so
        // setting the same value again leaves the dirty state as it was.
        if(!ObjectUtils.equal(this.id, id)){
            this.id = id;
            markDirty();
        }
    }

    public void setTitle(String title) {
        if(!ObjectUtils.equal(this.title, title)){
            this.title = title;
            markDirty();
        }
    }

    public void setStartDate(DateTime startDate) {
        if(!ObjectUtils.equal(this.startDate, startDate)){
            this.startDate = startDate;
            markDirty();
        }
    }

    public void setEndDate(DateTime endDate) {
        if(!ObjectUtils.equal(this.endDate, endDate)){
            this.endDate = endDate;
            markDirty();
        }
    }

    public void setSortIndex(Integer sortIndex) {
        if(!ObjectUtils.equal(this.sortIndex, sortIndex)){
            this.sortIndex = sortIndex;
            markDirty();
        }
    }

    public void setHeadline(String headline) {
        if(!ObjectUtils.equal(this.headline, headline)){
            this.headline = headline;
            markDirty();
        }
    }

    public void setCaption(String caption) {
        if(!ObjectUtils.equal(this.caption, caption)){
            this.caption = caption;
            markDirty();
        }
    }

    public void setDetail(String detail) {
        if(!ObjectUtils.equal(this.detail, detail)){
            this.detail = detail;
            markDirty();
        }
    }

    public void setSubtitle(String subtitle) {
        if(!ObjectUtils.equal(this.subtitle, subtitle)){
            this.subtitle = subtitle;
            markDirty();
        }
    }

    public void setSummary(String summary) {
        if(!ObjectUtils.equal(this.summary, summary)){
            this.summary = summary;
            markDirty();
        }
    }

    public void setTimeZone(String timeZone) {
        if(!ObjectUtils.equal(this.timeZone, timeZone)){
            this.timeZone = timeZone;
            markDirty();
        }
    }

    public void setCreatedAt(Long createdAt) {
        if(!ObjectUtils.equal(this.createdAt, createdAt)){
            this.createdAt = createdAt;
            markDirty();
        }
    }

    public void setUid(String uid) {
        if(!ObjectUtils.equal(this.uid, uid)){
            this.uid = uid;
            markDirty();
        }
    }

    /** To-one relationship, resolved on first access. */
    public Birthday getUser() {
        // Follows userRefId with its own cache, separate from getUserByPk even though both load
        // through UserDao; matchesOwner relies on this one.
        Long userRefId = this.userRefId;
        if (userRef__resolvedKey == null || !userRef__resolvedKey.equals(userRefId)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            final UserDao targetDao = daoSession.getUserDao();
            Birthday userNew = targetDao.load(userRefId);
            synchronized (this) {
                user = userNew;
                userRef__resolvedKey = userRefId;
            }
        }
        return user;
    }

    public void setEventUid(String eventUid) {
        if(!ObjectUtils.equal(this.eventUid, eventUid)){
            this.eventUid = eventUid;
            markDirty();
        }
    }

    public String getEventUid() {
        return eventUid;
    }

    public void setReminder(String reminder) {
        if(!ObjectUtils.equal(this.reminder, reminder)){
            this.reminder = reminder;
            markDirty();
        }
    }

    public String getReminder() {
        return reminder;
    }

    @Override
    public void setTag(String tag) {
        // The tag is stored in the note column.
        if(!ObjectUtils.equal(this.note, tag)){
            this.note = tag;
            markDirty();
        }
    }

    @Override
    public String getTag() {
        return note;
    }

    public void setStartTime(DateTime startTime) {
        if(!ObjectUtils.equal(this.startTime, startTime)){
            this.startTime = startTime;
            markDirty();
        }
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public void setEndTime(DateTime endTime) {
        if(!ObjectUtils.equal(this.endTime, endTime)){
            this.endTime = endTime;
            markDirty();
        }
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public void setTime(DateTime time) {
        if(!ObjectUtils.equal(this.time, time)){
            this.time = time;
            markDirty();
        }
    }

    public DateTime getTime() {
        return time;
    }

    /**
     * Returns the later of the start time and the time, or whichever of them is set.
     */
    public DateTime getLatestTime() {
        // Example: startTime 09:00 and time 10:00 gives 10:00; with startTime null the result is
        // time, which may itself be null.
        DateTime startTime = this.startTime;
        if (startTime == null) {
            return time;
        }
        DateTime time = this.time;
        if (time == null) {
            return startTime;
        }
        return (DateTime) DateUtils2.laterInstant(time, startTime);
    }

    public void setArchived(boolean archived) {
        // archived is a primitive, so it is compared with != rather than ObjectUtils.equal.
        if(this.archived != archived){
            this.archived = archived;
            markDirty();
        }
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isActiveAt(long nowUtc) {
        // isActiveAt and isEndedAt share the test that endDate is at or before nowUtc and differ
        // only in whether a recurrence rule id is set; a null endDate makes both false. Example:
        // endDate at 1000, nowUtc 2000 and recurrenceRuleId 5 gives active true and ended false.
        return endDate != null && endDate.getMillis() <= nowUtc && recurrenceRuleId != null;
    }

    public boolean isEndedAt(long nowUtc) {
        return endDate != null && endDate.getMillis() <= nowUtc && recurrenceRuleId == null;
    }

    public boolean isPendingAt(long nowUtc) {
        // The endDate part uses a strict < unlike the two methods above, so an endDate equal to
        // nowUtc does not count here. When that part is false, startDate is dereferenced, so it
        // must be non-null then.
        return endDate != null && endDate.getMillis() < nowUtc && recurrenceRuleId != null
                || startDate.getMillis() > nowUtc;
    }

    /** True while one of the countdown's alarms or reminders is still to ring after nowUtc. */
    public boolean isReminderDue(long nowUtc) {
        // getReminders needs an attached session or throws DaoException; alarms with a null date
        // are skipped, and one dated exactly at nowUtc does not count.
        for (Alarm reminder : getReminders()) {
            if (reminder.getDate() != null && reminder.getDate().getMillis() > nowUtc) return true;
        }
        return false;
    }

    public boolean isCurrent() {
        // Applies the isEndedAt rule to the current UTC milliseconds from the system clock, so it
        // is true for a countdown with no recurrence rule whose endDate has passed.
        return isEndedAt(System.currentTimeMillis());
    }

    public boolean isFinished() {
        // True when endTime is set and time or startTime is strictly after it. Example: endTime
        // 10:00, time null and startTime 11:00 gives true; times equal to endTime give false.
        return endTime != null &&
                (time != null || null != startTime) &&
                ((time != null && time.isAfter(endTime)) || (startTime != null && (startTime.isAfter(endTime))));
    }

    public void setUserId(Long userId) {
        if(!ObjectUtils.equal(this.userId, userId)){
            this.userId = userId;
            markDirty();
        }
    }

    public Long getUserId() {
        return userId;
    }

    /** To-one relationship, resolved on first access. */
    public Birthday getUserByPk() {
        // Follows userId; isUser and getKey use this relation rather than getUser.
        Long userId = this.userId;
        if (userByPk__resolvedKey == null || !userByPk__resolvedKey.equals(userId)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            final UserDao targetDao = daoSession.getUserDao();
            Birthday userNew = targetDao.load(userId);
            synchronized (this) {
                userByPk = userNew;
                userByPk__resolvedKey = userId;
            }
        }
        return userByPk;
    }

    @Override
    public DateTime getDate(Context context) {
        // The context argument is not used; the stored startDate is returned as is.
        return startDate;
    }

    @Override
    public String getLabel(Context context) {
        return title;
    }

    @Override
    public String getKey() {
        // Detached entities skip the lookups and return the empty string. Attached ones return the
        // key of the first related object found in the order event, holiday, then user by userId,
        // each loading through the session.
        if(isValid()){
            final Event event = getEvent();
            if(null != event){
                return event.getKey();
            }
            final Holiday holiday = getHoliday();
            if(null != holiday){
                return holiday.getKey();
            }
            final Birthday user = getUserByPk();
            if(null != user){
                return user.getKey();
            }
        }
        return "";
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the formatting independent of the device's default locale; a null
        // id prints as "null" through %d.
        return new StringBuilder(String.format(Locale.ENGLISH, "Countdown %d: title='%s' date=%s endDate=%s",
                id, title, startDate, endDate)).toString();
    }

    public Integer getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(Integer typeValue) {
        if(!ObjectUtils.equal(this.typeValue, typeValue)){
            this.typeValue = typeValue;
            markDirty();
        }
    }

    public Long getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(Long backgroundId) {
        // Changing this id makes the next getBackground call reload, because the cached resolved
        // key no longer matches.
        if(!ObjectUtils.equal(this.backgroundId, backgroundId)){
            this.backgroundId = backgroundId;
            markDirty();
        }
    }

    public Long getRecurrenceRuleId() {
        return recurrenceRuleId;
    }

    public void setRecurrenceRuleId(Long recurrenceRuleId) {
        // Setting or clearing this id switches countdowns between the recurring and non-recurring
        // branches of isActiveAt, isEndedAt and isPendingAt.
        if(!ObjectUtils.equal(this.recurrenceRuleId, recurrenceRuleId)){
            this.recurrenceRuleId = recurrenceRuleId;
            markDirty();
        }
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        if(!ObjectUtils.equal(this.eventId, eventId)){
            this.eventId = eventId;
            markDirty();
        }
    }

    public Long getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(Long holidayId) {
        if(!ObjectUtils.equal(this.holidayId, holidayId)){
            this.holidayId = holidayId;
            markDirty();
        }
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        if(!ObjectUtils.equal(this.locationId, locationId)){
            this.locationId = locationId;
            markDirty();
        }
    }

    public Long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(Long widgetId) {
        if(!ObjectUtils.equal(this.widgetId, widgetId)){
            this.widgetId = widgetId;
            markDirty();
        }
    }

    public Long getUserRefId() {
        return userRefId;
    }

    public void setUserRefId(Long userRefId) {
        // Changing userRefId makes getUser reload, which can change what matchesOwner returns.
        if(!ObjectUtils.equal(this.userRefId, userRefId)){
            this.userRefId = userRefId;
            markDirty();
        }
    }

    public void setType(String type) {
        // The type string is what isUser, isEvent and isHoliday check before any relation.
        if(!ObjectUtils.equal(this.type, type)){
            this.type = type;
            markDirty();
        }
    }

    public void setLocationName(String locationName) {
        // Writes the column returned by getLocationNameValue and compared by hashCode and equals;
        // getLocationName ignores it and reads the location relation.
        if(!ObjectUtils.equal(this.locationName, locationName)){
            this.locationName = locationName;
            markDirty();
        }
    }


    public void setRecurring(Boolean recurring) {
        // A null here makes isRecurring false while getRecurring returns null.
        if(!ObjectUtils.equal(this.recurring, recurring)){
            this.recurring = recurring;
            markDirty();
        }
    }

    public void setOwnerKey(String ownerKey) {
        // ownerKey is what matchesOwner compares before falling back to the user relation.
        if(!ObjectUtils.equal(this.ownerKey, ownerKey)){
            this.ownerKey = ownerKey;
            markDirty();
        }
    }
}
