/*
 * Birthday record for one user: name, contact fields, birth year/month/day and a tag, plus dates
 * derived from them. getOccurrenceWindow finds the next calendar day the birthday falls on, and
 * getDate builds on that window. getBirthDate gives the actual birth date, but only when the year
 * is known too. The linked Countdown and Location2 rows are loaded on demand through the
 * DaoSession passed to attach and cached by the id they were loaded for, so attach must come
 * before getCalendar, getContact, getLocationName or refresh. Setters skip markDirty when the
 * value is unchanged, and equality rests on userKey alone.
 */
package com.brivetor.countdownplus.data.db.models;

import android.content.Context;
import android.text.TextUtils;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;

import androidx.core.util.Pair;
import com.annimon.stream.Objects;

import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class Birthday extends BaseEntity implements Occasion {

    private Long id; // Our local identifier

    private String userKey;
    private String nickname;
    private String displayName;
    private String description;

    private Long birthYear;
    private Integer birthMonth;
    private Integer birthDay;
    private Boolean notify;
    private Boolean favorite;

    private Long accountId;
    private String phone;
    private String email;
    private String address;
    private String website;
    private String company;
    private String jobTitle;

    private Long photoId;
    private DateTime createdAt;

    /**
     * Exposed as the tag through getTag and setTag.
     */
    private String label; // Tags

    private Location2 contact;
    private Long contactId;
    /**
     * Key the cached contact was last loaded for; getContact reloads whenever it differs from
     * contactId.
     */
    private transient Long contactIdCache;

    private Countdown calendar;
    private Long calendarId;

    /**
     * Key the cached calendar was last loaded for, checked the same way by getCalendar.
     */
    private transient Long calendarIdCache;

    /**
     * Assigns every persisted column directly, without markDirty and without filling the relation
     * caches, so calendar and contact are loaded on first access.
     */
    public Birthday(Long id, String userKey, String nickname, String displayName,
                    String description, Long birthYear, Integer birthMonth, Integer birthDay,
                    Boolean notify, Boolean favorite,
                    Long accountId, String phone, String email, String address,
                    String website, String company, String jobTitle, Long photoId,
                    DateTime createdAt, String label, Long calendarId, Long contactId) {
        this.id = id;
        this.userKey = userKey;
        this.nickname = nickname;
        this.displayName = displayName;
        this.description = description;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.notify = notify;
        this.favorite = favorite;

        this.accountId = accountId;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.website = website;
        this.company = company;
        this.jobTitle = jobTitle;
        this.photoId = photoId;
        this.createdAt = createdAt;
        this.label = label;
        this.calendarId = calendarId;
        this.contactId = contactId;
    }

    public Birthday() {
    }

    /**
     * Makes the entity attached to the given DAO session.
     */
    public void attach(DaoSession daoSession) {
        // Also captures the session's UserDao for refresh; passing null detaches, after which
        // isValid is false and the lazy loaders throw on a cache miss.
        this.daoSession = daoSession;
        userDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserDao userDao;

    @Override
    public boolean isValid() {
        return daoSession != null;
    }

    /**
     * Birth date at local midnight, built on today's date-time; returns null unless year, month
     * and day are all set.
     */
    public DateTime getBirthDate() {
        if (birthDay != null && birthMonth != null && birthYear != null) {
            MutableDateTime birthDate = MutableDateTime.now();

            birthDate.setYear(birthYear.intValue());
            // Setting the month before the day lets Joda first clamp today's day-of-month to the
            // new month, so only the following setDayOfMonth decides the day.
            birthDate.setMonthOfYear(birthMonth);
            birthDate.setDayOfMonth(birthDay);
            birthDate.setHourOfDay(0);
            birthDate.setMinuteOfHour(0);
            birthDate.setSecondOfMinute(0);
            birthDate.setMillisOfSecond(0);

            return birthDate.toDateTime();
        }

        return null;
    }

    /**
     * Next occurrence of the birthday, from its midnight to the last millisecond of that day.
     *
     * @return start and end of the day, or null if day or month is unknown
     */
    public Pair<DateTime, DateTime> getOccurrenceWindow() {
        if (birthDay != null && birthMonth != null) {
            // Starts from now in the default zone, moves to this year's birthday month and clamps
            // the day to that month's length, so a stored 29 becomes 28 in a non-leap February.
            MutableDateTime targetTime = MutableDateTime.now();

            targetTime.setMonthOfYear(birthMonth);
            targetTime.setDayOfMonth(Math.min(birthDay, targetTime.dayOfMonth().getMaximumValue()));
            targetTime.setHourOfDay(0);
            targetTime.setMinuteOfHour(0);
            targetTime.setSecondOfMinute(0);
            targetTime.setMillisOfSecond(0);

            // Only a date strictly before the start of today rolls over, so a birthday falling
            // today yields today's window, not next year's.
            if (targetTime.isBefore(DateTime.now().withTimeAtStartOfDay())) {
                targetTime.setYear(targetTime.getYear() + 1);
                // Clamping again for the new year can restore the real day: for a 29 February
                // birthday seen from 10 March of a year before a leap year, February gives 10
                // February, clamping gives 28, that is past, the year moves on and the day becomes
                // 29.
                targetTime.setDayOfMonth(Math.min(birthDay, targetTime.dayOfMonth().getMaximumValue()));
            }

            // DateTime is immutable, so this start is unaffected when targetTime is mutated into
            // the end below.
            DateTime startTime = targetTime.toDateTime();
            // One day later minus one millisecond gives 23:59:59.999 of the same day, an inclusive
            // end.
            targetTime.addDays(1);
            targetTime.addMillis(-1);

            return Pair.create(startTime, targetTime.toDateTime());
        }

        return null;
    }

    @Override
    public String getKey() {
        // Nickname prefixed with "@", or an empty string when nickname is null or empty.
        return TextUtils.isEmpty(nickname) ? "" : "@" + nickname;
    }

    @Override
    public String getLabel(Context activityContext) {
        // Objects.equals is null-safe, so a record whose userKey and the data manager's uid are
        // both null also counts as the user's own birthday.
        String localUserKey = App.from(activityContext).getDataManager().getUid();
        if (Objects.equals(localUserKey, userKey)) {
            return activityContext.getString(R.string.my_birthday);
        }
        return activityContext.getString(R.string.friend_birthday_format, displayName);
    }

    public String getBirthdayTitle(Context c) {
        return c.getString(R.string.user_birthday_title_fmt, displayName);
    }

    @Override
    public String getLocationName() {
        // Goes through getContact, so it may query the DAO and throws DaoException when detached
        // with a stale cache.
        Location2 l = getContact();
        return l == null ? null : l.getName();
    }

    /**
     * Resolves the date of the next birthday occurrence.
     *
     * @param activityContext unused
     * @return start of the next occurrence or null
     */
    @Override
    public DateTime getDate(Context activityContext) {
        Pair<DateTime, DateTime> window = getOccurrenceWindow();
        return window == null ? null : window.first;
    }

    @Override
    public String getTag() {
        return label;
    }

    @Override
    public void setTag(String tag) {
        if (!Objects.equals(this.label, tag)) {
            this.label = tag;
            markDirty();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only userKey, so distinct rows sharing a userKey, or both
        // having none, compare equal; keep the two methods in step.
        return obj == this ||
                obj instanceof Birthday && Objects.equals(userKey, ((Birthday) obj).userKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userKey);
    }

    //region Getters

    public Boolean getNotify() {
        return notify;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getWebsite() {
        return website;
    }

    public String getDescription() {
        return description;
    }

    public Countdown getCalendar() {
        // Reload the calendar only when its key changed
        Long selectedKey = this.calendarId;
        // A null cache key always misses, so while calendarId is null every call queries the DAO
        // again; after setCalendarId changes the id, the next call reloads.
        if (calendarIdCache == null || !calendarIdCache.equals(selectedKey)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The DAO load runs outside the lock; the block only keeps calendar and
            // calendarIdCache assigned as a pair.
            Countdown c = daoSession.getCountdownDao().load(selectedKey);
            synchronized (this) {
                calendar = c;
                calendarIdCache = selectedKey;
            }
        }
        return calendar;
    }

    public Long getCalendarId() {
        return calendarId;
    }

    @Override
    public Long getId() {
        return id;
    }

    public Long getBirthYear() {
        return birthYear;
    }

    public Integer getBirthMonth() {
        return birthMonth;
    }

    public Integer getBirthDay() {
        return birthDay;
    }

    public Location2 getContact() {
        // Reload the contact only when its key changed
        Long selectedKey = this.contactId;
        // Same key-checked cache as getCalendar, using contactId and the location DAO.
        if (contactIdCache == null || !contactIdCache.equals(selectedKey)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Location2 c = daoSession.getLocationDao().load(selectedKey);
            synchronized (this) {
                contact = c;
                contactIdCache = selectedKey;
            }
        }
        return contact;
    }

    public Long getContactId() {
        return contactId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public String getCompany() {
        return company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getNickname() {
        return nickname;
    }

    //endregion

    //region Setters

    public void setCalendarId(Long calendarId) {
        // Each setter compares with Objects.equals and calls markDirty only on a real change, so
        // re-assigning the same value, null over null included, leaves the entity unmarked.
        if (!Objects.equals(this.calendarId, calendarId)) {
            this.calendarId = calendarId;
            markDirty();
        }
    }

    public void setBirthDay(Integer birthDay) {
        if (!Objects.equals(this.birthDay, birthDay)) {
            this.birthDay = birthDay;
            markDirty();
        }
    }

    public void setBirthMonth(Integer birthMonth) {
        if (!Objects.equals(this.birthMonth, birthMonth)) {
            this.birthMonth = birthMonth;
            markDirty();
        }
    }

    public void setBirthYear(Long birthYear) {
        if (!Objects.equals(this.birthYear, birthYear)) {
            this.birthYear = birthYear;
            markDirty();
        }
    }

    public void setDisplayName(String displayName) {
        if (!Objects.equals(this.displayName, displayName)) {
            this.displayName = displayName;
            markDirty();
        }
    }

    public void setNotify(Boolean value) {
        if (!Objects.equals(this.notify, value)) {
            this.notify = value;
            markDirty();
        }
    }

    public void setFavorite(Boolean favorite) {
        if (!Objects.equals(this.favorite, favorite)) {
            this.favorite = favorite;
            markDirty();
        }
    }

    public void setId(Long id) {
        if (!Objects.equals(this.id, id)) {
            this.id = id;
            markDirty();
        }
    }

    public void setPhone(String phoneNumber) {
        if (!Objects.equals(this.phone, phoneNumber)) {
            this.phone = phoneNumber;
            markDirty();
        }
    }

    public void setEmail(String email) {
        if (!Objects.equals(this.email, email)) {
            this.email = email;
            markDirty();
        }
    }

    public void setAddress(String address) {
        if (!Objects.equals(this.address, address)) {
            this.address = address;
            markDirty();
        }
    }

    public void setWebsite(String website) {
        if (!Objects.equals(this.website, website)) {
            this.website = website;
            markDirty();
        }
    }

    public void setDescription(String description) {
        if (!Objects.equals(this.description, description)) {
            this.description = description;
            markDirty();
        }
    }

    /**
     * A new contactId makes the next getContact reload.
     */
    public void setContactId(Long contactId) {
        if (!Objects.equals(this.contactId, contactId)) {
            this.contactId = contactId;
            markDirty();
        }
    }

    public void setAccountId(Long accountId) {
        if (!Objects.equals(this.accountId, accountId)) {
            this.accountId = accountId;
            markDirty();
        }
    }

    public void setCreatedAt(DateTime createdAt) {
        if (!Objects.equals(this.createdAt, createdAt)) {
            this.createdAt = createdAt;
            markDirty();
        }
    }

    public void setCompany(String company) {
        if (!Objects.equals(this.company, company)) {
            this.company = company;
            markDirty();
        }
    }

    public void setJobTitle(String jobTitle) {
        if (!Objects.equals(this.jobTitle, jobTitle)) {
            this.jobTitle = jobTitle;
            markDirty();
        }
    }

    public void setPhotoId(Long photoId) {
        if (!Objects.equals(this.photoId, photoId)) {
            this.photoId = photoId;
            markDirty();
        }
    }

    /**
     * userKey drives equals and hashCode, so changing it while the object is a key in a hash-based
     * collection leaves it filed under the old hash.
     */
    public void setUserKey(String userKey) {
        if (!Objects.equals(this.userKey, userKey)) {
            this.userKey = userKey;
            markDirty();
        }
    }

    public void setNickname(String nickname) {
        if (!Objects.equals(this.nickname, nickname)) {
            this.nickname = nickname;
            markDirty();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void refresh() {
        // Uses the UserDao captured by attach, so it throws when the entity was never attached or
        // was attached with null.
        if (userDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        userDao.refresh(this);
    }

    //endregion
}
