/*
 * Persistent holiday record that implements Occasion, with descriptive columns, a numeric range
 * (rangeStart, rangeEnd), a lazily resolved countdown link and a lazily loaded list of CivilDate
 * occurrences. Setters call markDirty only when the value actually changes, comparing primitives
 * with != and objects with EqualityUtil.equal. attach supplies the DaoSession that refresh,
 * getOccurrences and getCountdown need; without it they throw DaoException. getDate and
 * findUpcomingOccurrence instead reach the civil-date manager through App.from(context) and run a
 * fresh query on each call, independent of the cached occurrences.
 */
package com.brivetor.countdownplus.data.db.models;

import android.content.Context;
import android.text.TextUtils;

import com.brivetor.countdownplus.app.App;

import lib.common.util.EqualityUtil;

import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;

public class Holiday extends BaseEntity implements Occasion {
    private Long holidayId;

    private String uid;

    private String holidayKey;

    private String title;

    private String name;

    private String region;

    private String country;

    private String category;

    /**
     * Primitive long, so it defaults to 0 and cannot be null; its setter compares with != instead
     * of EqualityUtil.
     */
    private long rangeStart;

    private long rangeEnd;

    private Long sortOrder;

    private String description;

    private String url;

    private String imagePath;

    private DateTime lastUpdated;

    private String tag;

    private Long locationId;

    private Long countdownId;

    private Countdown countdown;

    /**
     * Key the cached countdown was loaded for; getCountdown reloads whenever it differs from
     * countdownId.
     */
    private transient Long countdownId__refreshed;

    /**
     * Filled once by getOccurrences and then kept; no method here clears it, so the first loaded
     * list is returned from then on.
     */
    private List<CivilDate> occurrences;

    public long getRangeEnd() {
        return this.rangeEnd;
    }

    public String getName() {
        return this.name;
    }

    public String getRegion() {
        return this.region;
    }

    public Long getSortOrder() {
        return this.sortOrder;
    }

    public long getRangeStart() {
        return this.rangeStart;
    }

    public String getDescription() {
        return this.description;
    }

    public DateTime getLastUpdated() {
        return this.lastUpdated;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUid() {
        return this.uid;
    }

    public String getHolidayKey() {
        return this.holidayKey;
    }

    @Override
    public String getKey() {
        // Example: holidayKey "xmas" gives "h:xmas"; a null or empty key gives "". Unlike
        // Event.getKey, no all-day condition applies.
        return TextUtils.isEmpty(holidayKey) ? "" : "h:" + holidayKey;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public CivilDate findUpcomingOccurrence(Context context) {
        // Now is read once so every comparison in the loop uses the same instant.
        final DateTime now = DateTime.now();
        CivilDate res = null;
        // The query is given the current year minus two, so in year Y it receives Y-2; the list is
        // walked in the order the query returns it.
        for (CivilDate c : App.from(context).getSessionManager().getCivilDateManager()
            .queryHolidayDates(this, now.getYear() - 2)
            .list()) {
            // res is overwritten before the test, so on exit it holds the first date starting
            // after now, or the last date when none does; for a list [A before now, B after, C
            // after] the result is B, and an empty list returns null.
            res = c;
            if (c.getStartOfDay().isAfter(now)) {
                break;
            }
        }
        return res;
    }

    /**
     * Start of the first occurrence after now, or of the last occurrence found when none is later.
     */
    @Override
    public DateTime getDate(Context context) {
        // Same walk as findUpcomingOccurrence but keeping only the start-of-day instant; an empty
        // result list yields null.
        final DateTime now = DateTime.now();
        DateTime res = null;
        for (CivilDate c : App.from(context).getSessionManager().getCivilDateManager()
            .queryHolidayDates(this, now.getYear() - 2)
            .list()) {
            res = c.getStartOfDay();
            if (res.isAfter(now)) {
                break;
            }
        }
        return res;
    }

    /**
     * Reloads this entity's columns through holidayDao; throws DaoException when attach has not
     * supplied a session.
     */
    public void refresh() {
        final HolidayDao theDao = holidayDao;
        if (theDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        theDao.refresh(this);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        if (!EqualityUtil.equal(this.tag, tag)) {
            this.tag = tag;
            markDirty();
        }
    }

    public void setUrl(String url) {
        if (!EqualityUtil.equal(this.url, url)) {
            this.url = url;
            markDirty();
        }
    }

    public void setImagePath(String imagePath) {
        if (!EqualityUtil.equal(this.imagePath, imagePath)) {
            this.imagePath = imagePath;
            markDirty();
        }
    }

    @Override
    public String getLabel(Context context) {
        // The visible label is name, not title, and the context is not used.
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity rests on uid alone; a Holiday never equals an Event even with the same uid
        // string.
        return obj == this
            || (obj instanceof Holiday && EqualityUtil.equal(uid, ((Holiday) obj).uid));
    }

    @Override
    public Long getId() {
        return holidayId;
    }

    @Override
    public int hashCode() {
        // Hashes the same uid that equals compares; changing uid on a Holiday held in a hash-based
        // collection leaves it under its old hash.
        return EqualityUtil.hash(uid);
    }

    @Override
    public boolean isValid() {
        // True exactly when attach was last called with a non-null session.
        return daoSession != null;
    }

    /** Holidays carry no location name. */
    @Override
    public String getLocationName() {
        return null;
    }

    private transient DaoSession daoSession;

    private transient HolidayDao holidayDao;

    /**
     * Passing null detaches and clears holidayDao; the cached countdown and occurrences are left
     * as they were.
     */
    public void attach(final DaoSession daoSession) {
        this.daoSession = daoSession;
        holidayDao = daoSession != null ? daoSession.getHolidayDao() : null;
    }

    /**
     * Assigns all columns without markDirty; occurrences and the countdown are left for lazy
     * loading after attach.
     */
    public Holiday(Long holidayId, String uid, String holidayKey, String title, String name,
            String region, String country, String category,
            long rangeStart, long rangeEnd, Long sortOrder, String description, String url,
            String imagePath, DateTime lastUpdated, String tag, Long countdownId, Long locationId) {
        this.holidayId = holidayId;
        this.uid = uid;
        this.holidayKey = holidayKey;
        this.title = title;
        this.name = name;
        this.region = region;
        this.country = country;
        this.category = category;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.sortOrder = sortOrder;
        this.description = description;
        this.url = url;
        this.imagePath = imagePath;
        this.lastUpdated = lastUpdated;
        this.tag = tag;
        this.countdownId = countdownId;
        this.locationId = locationId;
    }

    public Holiday() {
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        // Locale.US keeps the number formatting independent of the device locale; a null holidayId
        // or name prints as "null".
        return String.format(
            Locale.US,
            "Holiday %d: name='%s' country='%s' uid='%s'",
            holidayId,
            name,
            country,
            uid
        );
    }

    public List<CivilDate> getOccurrences() {
        // Checked once without the lock and again inside it, so when two threads load at the same
        // time the first list stored wins and the other is dropped.
        if (occurrences == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<CivilDate> occurrencesNew = daoSession.getCivilDateDao().findByHolidayId(
                holidayId);
            synchronized (this) {
                if (occurrences == null) {
                    occurrences = occurrencesNew;
                }
            }
        }
        return occurrences;
    }

    /** To-one relationship, resolved on first access and whenever the key changes. */
    public Countdown getCountdown() {
        Long __key = this.countdownId;
        // Reload when nothing is cached yet or countdownId changed since the last load; a null
        // countdownId leaves the cached key null, so every call reloads.
        if (countdownId__refreshed == null || !countdownId__refreshed.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Countdown countdownNew = daoSession.getCountdownDao().load(__key);
            // The countdown and its key are written together under the lock; the load runs
            // unlocked, so concurrent callers may each load and the last writer wins.
            synchronized (this) {
                countdown = countdownNew;
                countdownId__refreshed = __key;
            }
        }
        return countdown;
    }

    public Long getCountdownId() {
        return this.countdownId;
    }

    public String getCountry() {
        return this.country;
    }

    public Long getLocationId() {
        return this.locationId;
    }

    public String getCategory() {
        return this.category;
    }

    public void setTitle(String title) {
        if (!EqualityUtil.equal(this.title, title)) {
            this.title = title;
            markDirty();
        }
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

    public void setCountry(String country) {
        if (!EqualityUtil.equal(this.country, country)) {
            this.country = country;
            markDirty();
        }
    }

    public void setLocationId(Long locationId) {
        if (!EqualityUtil.equal(this.locationId, locationId)) {
            this.locationId = locationId;
            markDirty();
        }
    }

    public void setCategory(String category) {
        if (!EqualityUtil.equal(this.category, category)) {
            this.category = category;
            markDirty();
        }
    }

    public void setRangeEnd(long rangeEnd) {
        if (this.rangeEnd != rangeEnd) {
            this.rangeEnd = rangeEnd;
            markDirty();
        }
    }

    public void setHolidayId(Long holidayId) {
        if (!EqualityUtil.equal(this.holidayId, holidayId)) {
            this.holidayId = holidayId;
            markDirty();
        }
    }

    public void setName(String name) {
        if (!EqualityUtil.equal(this.name, name)) {
            this.name = name;
            markDirty();
        }
    }

    public void setRegion(String region) {
        if (!EqualityUtil.equal(this.region, region)) {
            this.region = region;
            markDirty();
        }
    }

    public void setSortOrder(Long sortOrder) {
        if (!EqualityUtil.equal(this.sortOrder, sortOrder)) {
            this.sortOrder = sortOrder;
            markDirty();
        }
    }


    public void setRangeStart(long rangeStart) {
        if (this.rangeStart != rangeStart) {
            this.rangeStart = rangeStart;
            markDirty();
        }
    }


    public void setDescription(String description) {
        if (!EqualityUtil.equal(this.description, description)) {
            this.description = description;
            markDirty();
        }
    }


    public void setLastUpdated(DateTime lastUpdated) {
        if (!EqualityUtil.equal(this.lastUpdated, lastUpdated)) {
            this.lastUpdated = lastUpdated;
            markDirty();
        }
    }


    public void setUid(String uid) {
        if (!EqualityUtil.equal(this.uid, uid)) {
            this.uid = uid;
            markDirty();
        }
    }


    public void setHolidayKey(String holidayKey) {
        if (!EqualityUtil.equal(this.holidayKey, holidayKey)) {
            this.holidayKey = holidayKey;
            markDirty();
        }
    }
}
