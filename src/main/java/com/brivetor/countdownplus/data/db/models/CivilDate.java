/*
 * Persistent calendar date (year, month, day) with a name and note. It belongs to a Holiday
 * calendar through calendarId and can point at another CivilDate through linkedDateId. Setters
 * write the new value and call markDirty only when it actually changes. getStartOfDay and
 * getEndOfDay turn the stored fields into day bounds and cache the built values. getCalendar and
 * getLinkedDate lazily load related rows through the DaoSession given to attach, and throw
 * DaoException when none is attached.
 */
package com.brivetor.countdownplus.data.db.models;

import java.util.Locale;

import com.annimon.stream.Objects;
import org.greenrobot.greendao.DaoException;
import org.joda.time.DateTime;
import org.joda.time.Months;

public class CivilDate extends BaseEntity {

    private Long id;

    private String name;

    private int year;

    /**
     * Month of year as Joda expects it, 1 through 12. getStartOfDay passes it straight to the
     * DateTime constructor, so an out-of-range month, or a day that does not exist in that month,
     * makes construction throw.
     */
    private int month;

    private int day;

    private String note;


    private long calendarId;

    private Long sourceId;  // sourceId is filled for derived dates; null for actual ones.

    private Long linkedDateId;


    public CivilDate(Long id, String name, int year, int month, int day, String note,
                     long calendarId, Long sourceId, Long linkedId) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.note = note;

        this.calendarId = calendarId;
        this.sourceId = sourceId;
        this.linkedDateId = linkedId;
    }


    // ---------------------------------------------------------------------------------------------
    // --- Setters
    // ---------------------------------------------------------------------------------------------

    public void setSourceId(Long sourceId) {
        if (!Objects.equals(this.sourceId, sourceId)) {
            this.sourceId = sourceId;
            markDirty();
        }
    }

    public void setName(String name) {
        if (!Objects.equals(this.name, name)) {
            this.name = name;
            markDirty();
        }
    }

    public void setDay(int day) {
        if (this.day != day) {
            this.day = day;
            markDirty();
        }
    }

    public void setCalendarId(long calendarId) {
        if (this.calendarId != calendarId) {
            this.calendarId = calendarId;
            markDirty();
        }
    }

    public void setId(Long id) {
        if (!Objects.equals(this.id, id)) {
            this.id = id;
            markDirty();
        }
    }

    public void setMonth(int month) {
        if (this.month != month) {
            this.month = month;
            markDirty();
        }
    }

    public void setLinkedDateId(Long linkedDateId) {
        if (!Objects.equals(this.linkedDateId, linkedDateId)) {
            this.linkedDateId = linkedDateId;
            markDirty();
        }
    }

    public void setYear(int year) {
        if (this.year != year) {
            this.year = year;
            markDirty();
        }
    }

    @Override
    public String getTag() {
        return note;
    }

    @Override
    public void setTag(String note) {
        if (!Objects.equals(this.note, note)) {
            this.note = note;
            markDirty();
        }
    }

    /**
     * BaseEntity: return the DB Id
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        // Hashes name, calendarId, the date fields and sourceId; id and note take no part, so two
        // rows that differ only by id or note hash alike.
        return Objects.hash(name, calendarId, year, Months.months(month), day, sourceId);
    }

    /**
     * Method required by BaseEntity.
     */
    @Override
    public boolean isValid() {
        return daoSession != null;
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;

        if (daoSession != null)
            daoSession.getCivilDateDao();
    }


    // ---------------------------------------------------------------------------------------------
    // --- API methods
    // ---------------------------------------------------------------------------------------------

    public Long getSourceId() {
        return sourceId;
    }

    @Override
    public String toString() {
        // isActual is derived from sourceId being null.
        return String.format(Locale.US, "CivilDate %d: year=%d month=%d day=%d isActual=%s",
                             id, year, month, day, String.valueOf(sourceId == null));
    }

    public String getName() {
        return name;
    }

    /**
     * Each bound is built on first access and reused until year, month or day changes.
     */
    private DateTime startOfDay;
    private DateTime endOfDay;

    public DateTime getStartOfDay() {
        // Rebuilds only when the cached midnight no longer matches the current year, month and
        // day, so setters need not clear the cache. The constructor uses Joda's default time zone,
        // and the result then goes through DateUtils2.toDefaultZone on every call.
        if (startOfDay == null || startOfDay.getYear() != getYear()
                || startOfDay.getMonthOfYear() != getMonth()
                || startOfDay.getDayOfMonth() != getDay())
            startOfDay = new DateTime(getYear(), getMonth(), getDay(), 0, 0);
        return app.countdown.util.DateUtils2.toDefaultZone(startOfDay);
    }

    public int getDay() {
        return day;
    }

    public DateTime getEndOfDay() {
        // The bound is the last millisecond of the day: the start of the next day minus 1 ms. For
        // example, 00:00:00.000 plus one day minus one millisecond is 23:59:59.999. Adding a
        // calendar day rather than 24 hours keeps the bound right on days that a time-zone shift
        // makes shorter or longer.
        DateTime currentEnd = getStartOfDay().plusDays(1).minusMillis(1);
        if (endOfDay == null || !endOfDay.isEqual(currentEnd))
            endOfDay = currentEnd;
        return app.countdown.util.DateUtils2.toDefaultZone(endOfDay);
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Holiday getCalendar() {
        long __key = this.calendarId;
        // The cache is keyed on the calendarId it was loaded for, so changing calendarId through
        // setCalendarId forces a new load on the next call. The first call always loads, because
        // calendarKey starts null.
        if (calendarKey == null || !calendarKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HolidayDao targetDao = daoSession.getHolidayDao();
            Holiday calendarNew = targetDao.load(__key);
            synchronized (this) {
                calendar = calendarNew;
                calendarKey = __key;
            }
        }
        return calendar;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public int getMonth() {
        return month;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CivilDate getLinkedDate() {
        Long linkedDateId_ = this.linkedDateId;

        // linkedDateId may be null; linkedDateKey then stays null after the load and this check
        // keeps passing, so each call with no link goes back to the DAO.
        if (linkedDateKey == null || !linkedDateKey.equals(linkedDateId_)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            CivilDateDao targetDao = daoSession.getCivilDateDao();
            CivilDate targetCivilDate = targetDao.load(linkedDateId_);
            // The lock only makes the entity and its key change together; the load itself runs
            // unlocked.
            synchronized (this) {
                linkedDate = targetCivilDate;
                linkedDateKey = linkedDateId_;
            }
        }
        return linkedDate;
    }

    public Long getLinkedDateId() {
        return linkedDateId;
    }

    public int getYear() {
        return year;
    }


    public CivilDate() {
        super();
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;


    private transient Long calendarKey;

    private Holiday calendar;

    private transient Long linkedDateKey;

    private CivilDate linkedDate;
}
