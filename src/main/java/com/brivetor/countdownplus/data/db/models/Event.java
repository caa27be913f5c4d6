/*
 * Persistent event record that implements Occasion: a flat set of columns, three lazily resolved
 * to-one links (location, countdown, reminder) and identity by uid. Each setter compares old and
 * new values with EqualityUtil.equal and calls markDirty only on a change, so writing the same
 * value again leaves the dirty state alone. attach must be called with a live DaoSession before
 * refresh, the relation getters or getLocationName; otherwise they throw DaoException, and isValid
 * reports whether that has happened. getKey, getLabel and getDate supply the Occasion view: the
 * key comes from eventKey and allDay, while the label and date are title and startDate as stored.
 */
package com.brivetor.countdownplus.data.db.models;

import android.content.Context;
import android.text.TextUtils;

import com.brivetor.countdownplus.types.EventType;

import lib.common.util.EqualityUtil;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;

public class Event extends BaseEntity implements Occasion {
    private Long eventId;

    private String uid;

    private String eventKey;

    private String title;

    private String note;

    private DateTime startDate;

    private DateTime endDate;

    /**
     * Raw database value; getEventType converts it through EventType.fromDbVal on every call, so
     * it always follows the latest setTypeCode.
     */
    private Integer typeCode;

    private String detail;

    private String extraDetail;

    /**
     * Nullable Boolean, but keyIfAllDay unboxes it, so it must be non-null before getKey is called
     * or a NullPointerException follows.
     */
    private Boolean allDay;

    private String tags;

    private Long ownerId;

    private Long recurrenceRuleId;

    private Integer repeatCount;

    private Integer priority;

    private String subtitle;

    private String color;

    private String icon;

    private String background;

    private String sound;

    private Long sortIndex;

    private String url;

    private DateTime reminderDate;

    private DateTime deadline;

    private String tag;

    // Location reference
    private Long locationId;

    /**
     * Cached result of getLocation, meaningful only while locationId__refreshed equals locationId.
     */
    private Location2 location;

    /**
     * Key value the cached location was loaded for; transient so it is not persisted. getLocation
     * compares it with locationId on every call to decide whether to reload.
     */
    private transient Long locationId__refreshed;

    // Associated countdown reference
    private Long countdownId;

    private Countdown countdown;

    /**
     * Key the cached countdown was loaded for; getCountdown reloads whenever it differs from
     * countdownId.
     */
    private transient Long countdownId__refreshed;

    // Reminder reference
    private Long reminderId;

    private Birthday reminder;

    /**
     * Key the cached reminder was loaded for; getReminder reloads whenever it differs from
     * reminderId.
     */
    private transient Long reminderId__refreshed;

    /**
     * Returns eventKey only for all-day events and the empty string otherwise; getKey relies on
     * that empty string to drop its prefix.
     */
    private String keyIfAllDay() {
        return allDay ? eventKey : "";
    }

    /**
     * Assigns every column, including the three foreign keys, without calling markDirty; the
     * cached relations stay unresolved and daoSession stays null until attach.
     */
    public Event(Long eventId, String uid, String eventKey, String title, String note,
            DateTime startDate, DateTime endDate, Integer typeCode, String detail, String extraDetail,
            Boolean allDay, String tags, Long ownerId, Long recurrenceRuleId, Integer repeatCount,
            Integer priority, String subtitle, String color, String icon, String background, String sound,
            Long sortIndex, String url, DateTime reminderDate, DateTime deadline, String tag,
            Long countdownId, Long locationId, Long reminderId) {
        this.eventId = eventId;
        this.uid = uid;
        this.eventKey = eventKey;
        this.title = title;
        this.note = note;
        this.startDate = startDate;
        this.endDate = endDate;
        this.typeCode = typeCode;
        this.detail = detail;
        this.extraDetail = extraDetail;
        this.allDay = allDay;
        this.tags = tags;
        this.ownerId = ownerId;
        this.recurrenceRuleId = recurrenceRuleId;
        this.repeatCount = repeatCount;
        this.priority = priority;
        this.subtitle = subtitle;
        this.color = color;
        this.icon = icon;
        this.background = background;
        this.sound = sound;
        this.sortIndex = sortIndex;
        this.url = url;
        this.reminderDate = reminderDate;
        this.deadline = deadline;
        this.tag = tag;
        this.countdownId = countdownId;
        this.locationId = locationId;
        this.reminderId = reminderId;
    }

    /**
     * Leaves every field null, so allDay must be set before getKey is used.
     */
    public Event() {
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setUrl(String url) {
        if (!EqualityUtil.equal(this.url, url)) {
            this.url = url;
            markDirty();
        }
    }

    public String getColor() {
        return this.color;
    }

    public String getIcon() {
        return this.icon;
    }

    public Boolean getAllDay() {
        return this.allDay;
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public Location2 getLocation() {
        Long __key = this.locationId;
        // Reload when nothing has been cached yet or locationId changed since the last load. A
        // null locationId leaves the cached key null, so every call goes back to the DAO.
        if (locationId__refreshed == null || !locationId__refreshed.equals(__key)) {
            // The session is read into a local once, so the null check and the load below use the
            // same session even if attach runs concurrently.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Location2 locationNew = daoSession.getLocationDao().load(__key);
            // The entity and the key it belongs to are written together under the lock; the load
            // itself runs unlocked, so two threads may both load and the last writer wins.
            synchronized (this) {
                location = locationNew;
                locationId__refreshed = __key;
            }
        }
        return location;
    }

    public Long getLocationId() {
        return this.locationId;
    }

    public String getTags() {
        return this.tags;
    }

    public Long getOwnerId() {
        return this.ownerId;
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public Birthday getReminder() {
        Long __key = this.reminderId;
        if (reminderId__refreshed == null || !reminderId__refreshed.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The Birthday is loaded through the session's getUserDao; otherwise the caching and
            // detachment rules are the same as in getLocation.
            Birthday reminderNew = daoSession.getUserDao().load(__key);
            synchronized (this) {
                reminder = reminderNew;
                reminderId__refreshed = __key;
            }
        }
        return reminder;
    }

    public Long getReminderId() {
        return this.reminderId;
    }

    public Long getRecurrenceRuleId() {
        return this.recurrenceRuleId;
    }

    public Integer getRepeatCount() {
        return this.repeatCount;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getExtraDetail() {
        return this.extraDetail;
    }

    public DateTime getDeadline() {
        return this.deadline;
    }

    public String getBackground() {
        return this.background;
    }

    public String getSound() {
        return this.sound;
    }

    public Long getSortIndex() {
        return this.sortIndex;
    }

    public String getTitle() {
        return this.title;
    }

    public String getNote() {
        return this.note;
    }

    public String getUid() {
        return this.uid;
    }

    public String getEventKey() {
        return this.eventKey;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Set only by attach; transient so it is not persisted. Null means detached, which makes the
     * relation getters throw and isValid return false.
     */
    private transient DaoSession daoSession;

    /**
     * Derived from the session in attach and used only by refresh.
     */
    private transient EventDao eventDao;

    /**
     * Reloads this entity's columns through eventDao, so it throws DaoException when attach has
     * not supplied a session or was last called with null.
     */
    public void refresh() {
        final EventDao theDao = eventDao;
        if (theDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        theDao.refresh(this);
    }

    /**
     * Changing the key makes the next getCountdown reload, because the cached key no longer
     * matches.
     */
    public void setCountdownId(Long countdownId) {
        if (!EqualityUtil.equal(this.countdownId, countdownId)) {
            this.countdownId = countdownId;
            markDirty();
        }
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void setReminderDate(DateTime reminderDate) {
        if (!EqualityUtil.equal(this.reminderDate, reminderDate)) {
            this.reminderDate = reminderDate;
            markDirty();
        }
    }

    @Override
    public String getKey() {
        // Example: allDay true and eventKey "abc" gives "e:abc"; allDay false, or an empty or null
        // eventKey, gives "". The "e:" prefix keeps event keys apart from holiday keys, which use
        // "h:".
        final String key = keyIfAllDay();
        return TextUtils.isEmpty(key) ? "" : "e:" + key;
    }

    public void setStartDate(DateTime startDate) {
        if (!EqualityUtil.equal(this.startDate, startDate)) {
            this.startDate = startDate;
            markDirty();
        }
    }

    @Override
    public void setTag(String tag) {
        if (!EqualityUtil.equal(this.tag, tag)) {
            this.tag = tag;
            markDirty();
        }
    }

    public void setEndDate(DateTime endDate) {
        if (!EqualityUtil.equal(this.endDate, endDate)) {
            this.endDate = endDate;
            markDirty();
        }
    }

    @Override
    public DateTime getDate(Context context) {
        // The context is not used; the start date is returned as stored and may be null.
        return startDate;
    }

    public void setTypeCode(Integer typeCode) {
        if (!EqualityUtil.equal(this.typeCode, typeCode)) {
            this.typeCode = typeCode;
            markDirty();
        }
    }

    @Override
    public String getLabel(Context context) {
        return title;
    }

    public void setEventId(Long eventId) {
        if (!EqualityUtil.equal(this.eventId, eventId)) {
            this.eventId = eventId;
            markDirty();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity rests on uid alone, so two Event objects with the same uid are equal even when
        // every other column differs, and an Event never equals a Holiday.
        return obj == this
            || (obj instanceof Event && EqualityUtil.equal(uid, ((Event) obj).uid));
    }

    @Override
    public String getLocationName() {
        // Goes through getLocation, so it throws DaoException when detached and may query the
        // database when the cached key is stale.
        final Location2 loc = getLocation();
        return loc == null ? null : loc.getName();
    }

    public void setSubtitle(String subtitle) {
        if (!EqualityUtil.equal(this.subtitle, subtitle)) {
            this.subtitle = subtitle;
            markDirty();
        }
    }

    public void setColor(String color) {
        if (!EqualityUtil.equal(this.color, color)) {
            this.color = color;
            markDirty();
        }
    }

    @Override
    public Long getId() {
        return eventId;
    }

    public void setIcon(String icon) {
        if (!EqualityUtil.equal(this.icon, icon)) {
            this.icon = icon;
            markDirty();
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same uid that equals compares, keeping the two consistent.
        return EqualityUtil.hash(uid);
    }

    /**
     * Passing null here makes a later getKey throw while unboxing.
     */
    public void setAllDay(Boolean allDay) {
        if (!EqualityUtil.equal(this.allDay, allDay)) {
            this.allDay = allDay;
            markDirty();
        }
    }

    /**
     * Changing the key makes the next getLocation reload, because the cached key no longer
     * matches.
     */
    public void setLocationId(Long locationId) {
        if (!EqualityUtil.equal(this.locationId, locationId)) {
            this.locationId = locationId;
            markDirty();
        }
    }

    public void setTags(String tags) {
        if (!EqualityUtil.equal(this.tags, tags)) {
            this.tags = tags;
            markDirty();
        }
    }

    public void setOwnerId(Long ownerId) {
        if (!EqualityUtil.equal(this.ownerId, ownerId)) {
            this.ownerId = ownerId;
            markDirty();
        }
    }

    @Override
    public boolean isValid() {
        // True exactly when attach was last called with a non-null session.
        return daoSession != null;
    }

    /**
     * Changing the key makes the next getReminder reload, because the cached key no longer
     * matches.
     */
    public void setReminderId(Long reminderId) {
        if (!EqualityUtil.equal(this.reminderId, reminderId)) {
            this.reminderId = reminderId;
            markDirty();
        }
    }

    public void setRecurrenceRuleId(Long recurrenceRuleId) {
        if (!EqualityUtil.equal(this.recurrenceRuleId, recurrenceRuleId)) {
            this.recurrenceRuleId = recurrenceRuleId;
            markDirty();
        }

    }

    public void setRepeatCount(Integer repeatCount) {
        if (!EqualityUtil.equal(this.repeatCount, repeatCount)) {
            this.repeatCount = repeatCount;
            markDirty();
        }
    }


    public void setPriority(Integer priority) {
        if (!EqualityUtil.equal(this.priority, priority)) {
            this.priority = priority;
            markDirty();
        }
    }


    public void setDetail(String detail) {
        if (!EqualityUtil.equal(this.detail, detail)) {
            this.detail = detail;
            markDirty();
        }
    }

    public void setExtraDetail(String extraDetail) {
        if (!EqualityUtil.equal(this.extraDetail, extraDetail)) {
            this.extraDetail = extraDetail;
            markDirty();
        }
    }

    public void attach(final DaoSession daoSession) {
        // Passing null detaches: both the session and eventDao are cleared, so refresh and the
        // relation getters throw afterwards. The cached relations themselves are left in place.
        this.daoSession = daoSession;
        eventDao = daoSession != null ? daoSession.getEventDao() : null;
    }

    public void setDeadline(DateTime deadline) {
        if (!EqualityUtil.equal(this.deadline, deadline)) {
            this.deadline = deadline;
            markDirty();
        }
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public Countdown getCountdown() {
        Long __key = this.countdownId;
        if (countdownId__refreshed == null || !countdownId__refreshed.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Countdown countdownNew = daoSession.getCountdownDao().load(__key);
            synchronized (this) {
                countdown = countdownNew;
                countdownId__refreshed = __key;
            }
        }
        return countdown;
    }

    public void setBackground(String background) {
        if (!EqualityUtil.equal(this.background, background)) {
            this.background = background;
            markDirty();
        }
    }

    public Long getCountdownId() {
        return this.countdownId;
    }

    public void setSound(String sound) {
        if (!EqualityUtil.equal(this.sound, sound)) {
            this.sound = sound;
            markDirty();
        }
    }

    public DateTime getReminderDate() {
        return this.reminderDate;
    }

    public void setSortIndex(Long sortIndex) {
        if (!EqualityUtil.equal(this.sortIndex, sortIndex)) {
            this.sortIndex = sortIndex;
            markDirty();
        }
    }

    public DateTime getStartDate() {
        return this.startDate;
    }

    public void setTitle(String title) {
        if (!EqualityUtil.equal(this.title, title)) {
            this.title = title;
            markDirty();
        }
    }

    public DateTime getEndDate() {
        return this.endDate;
    }

    public void setNote(String note) {
        if (!EqualityUtil.equal(this.note, note)) {
            this.note = note;
            markDirty();
        }
    }

    public Integer getTypeCode() {
        return this.typeCode;
    }

    /**
     * uid drives equals and hashCode, so changing it on an Event held in a HashSet or used as a
     * HashMap key leaves it filed under its old hash.
     */
    public void setUid(String uid) {
        if (!EqualityUtil.equal(this.uid, uid)) {
            this.uid = uid;
            markDirty();
        }
    }

    public EventType getEventType() {
        return EventType.fromDbVal(typeCode);
    }

    public void setEventKey(String eventKey) {
        if (!EqualityUtil.equal(this.eventKey, eventKey)) {
            this.eventKey = eventKey;
            markDirty();
        }
    }
}
