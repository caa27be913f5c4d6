/*
 * Persistent alarm or reminder row, tied to one countdown by countdownId, whose date is kept in
 * step with that countdown's start date. Each setter writes the new value and calls markDirty only
 * when it differs from the current one, so assigning an unchanged value leaves the entity
 * untouched. The linked Countdown is loaded lazily through the attached DaoSession and cached by
 * id. applyReminderTime, adjustToCountdownDate and getDisplayTitle all read it, so attach must
 * have supplied a session first or getCountdown throws DaoException.
 */
package com.brivetor.countdownplus.data.db.models;

import android.content.Context;

import com.brivetor.countdownplus.types.ReminderTime;

import java.util.Locale;

import com.annimon.stream.Objects;
import org.greenrobot.greendao.DaoException;
import timber.log.Timber;
import org.joda.time.DateTime;

public class Alarm extends BaseEntity {

    private Long id;

    private DateTime date;

    private Integer type; // 0 for an alarm, otherwise a reminder

    private Long relativeOffset;  // Reminder offset from countdown, in millis: 0 = on time

    private String data;

    private long countdownId;


    public Alarm() {
        super();
    }

    // ---------------------------------------------------------------------------------------------
    // --- Setters
    // ---------------------------------------------------------------------------------------------

    public void setCountdownId(long newCountdownId) {
        if (this.countdownId != newCountdownId) {
            this.countdownId = newCountdownId;
            markDirty();
        }
    }

    public void setDate(DateTime date) {
        if (!Objects.equals(this.date, date)) {
            this.date = date;
            markDirty();
        }
    }

    public void setId(Long id) {
        if (!Objects.equals(this.id, id)) {
            this.id = id;
            markDirty();
        }
    }

    public void setRelativeOffset(Long offsetMillis) {
        if (!Objects.equals(this.relativeOffset, offsetMillis)) {
            this.relativeOffset = offsetMillis;
            markDirty();
        }
    }

    /**
     * Stores both the absolute fire date (the countdown start minus the reminder period) and the
     * offset in millis, so adjustToCountdownDate can later recompute the date from the offset. If
     * the countdown row does not load, neither field changes.
     */
    public void applyReminderTime(ReminderTime reminderTime) {
        Countdown countdown = getCountdown();
        if (countdown != null) {
            setDate(countdown.getStartDate().minus(reminderTime.getPeriod()));
            setRelativeOffset(reminderTime.getMillis());
        }
    }

    public void setType(Integer type) {
        if (!Objects.equals(this.type, type)) {
            this.type = type;
            markDirty();
        }
    }

    @Override
    public String getTag() {
        return data;
    }

    @Override
    public void setTag(String tag) {
        if (!Objects.equals(this.data, tag)) {
            this.data = tag;
            markDirty();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public boolean isValid() {
        return daoSession != null;
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;

        if (daoSession != null)
            daoSession.getAlarmDao();
    }

    public void adjustToCountdownDate() {
        Countdown countdown = getCountdown();
        if (countdown == null) {
            Timber.w("Adjust to countdown date NULL countdown encountered. No-op");
            return;
        }

        // Only reminders need an offset; a plain alarm with a null offset falls through and is
        // treated as offset 0, meaning it fires at the countdown start.
        if (relativeOffset == null && getType().intValue() != 0) {
            Timber.wtf("Reminder alarm with no relative offset encountered. Cannot adjust to countdown date. No-op");
            return;
        }

        long relativeValue = relativeOffset == null ? 0L : relativeOffset;
        DateTime adjustedDate = null;

        // Offset 0 means on time. A nonzero offset that ReminderTime.fromMillis maps to NONE also
        // falls back to the start date instead of subtracting anything.
        if (relativeValue == 0L) {
            adjustedDate = countdown.getStartDate();
        } else {
            ReminderTime reminderTime = ReminderTime.fromMillis(relativeValue);
            if (reminderTime != ReminderTime.NONE)
                adjustedDate = reminderTime.subtractFrom(countdown.getStartDate());
            else
                adjustedDate = countdown.getStartDate();
        }

        // Skips setDate when the dates are already equal, so a reminder that needs no change is
        // not marked dirty.
        if (adjustedDate != null && !adjustedDate.isEqual(date))
            setDate(adjustedDate);
    }

    @Override
    public String toString() {
        // Locale.US keeps the numeric fields in ASCII digits regardless of the device locale.
        return String.format(Locale.US, "Alarm %d: date=%s type=%d relativeOffset=%d countdownId=%d data=%s",
            id, date, type, relativeOffset, countdownId, data);
    }

    /**
     * API methods
     */
    public String getDisplayTitle(Context context) {
        Countdown countdown = getCountdown();
        String countdownTitle = countdown.getTitle();

        // Plain alarms, reminders without an offset, and offsets that map to NONE all show the
        // countdown's event emoji plus its title; only a known reminder time gets the alarm-clock
        // prefix and the ReminderTime alert text.
        if (type.intValue() == 0)
            return countdown.getEventType().emoji + " " + countdownTitle;

        if (relativeOffset == null)
            return countdown.getEventType().emoji + " " + countdownTitle;

        ReminderTime reminderTime = ReminderTime.fromMillis(relativeOffset);
        if (reminderTime == ReminderTime.NONE) {
            return countdown.getEventType().emoji + " " + countdownTitle;
        }

        String text = reminderTime.getAlertText(context, countdownTitle);
        return "⏰ " + text;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Countdown getCountdown() {
        long __key = this.countdownId;
        // The cache is keyed on the countdownId it was loaded for, so changing countdownId through
        // setCountdownId forces a reload on the next call; cachedCountdownId starts null, so the
        // first call always loads.
        if (cachedCountdownId == null || !cachedCountdownId.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CountdownDao targetDao = daoSession.getCountdownDao();
            Countdown countdownNew = targetDao.load(__key);
            // The DAO load runs outside the lock; the lock only keeps the cached entity and its
            // key updated as a pair.
            synchronized (this) {
                cachedCountdown = countdownNew;
                cachedCountdownId = __key;
            }
        }
        return cachedCountdown;
    }

    public long getCountdownId() {
        return countdownId;
    }

    public DateTime getDate() {
        return date;
    }

    public Long getRelativeOffset() {
        return relativeOffset;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Constructor
     */
    public Alarm(
            Long id,
          DateTime date,
          Integer type,
          Long relativeOffset,
          String data,
          long countdownId) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.relativeOffset = relativeOffset;
        this.data = data;
        this.countdownId = countdownId;
    }

    private transient DaoSession daoSession;

    private Countdown cachedCountdown;
    /**
     * Id that cachedCountdown was loaded for; getCountdown compares it with countdownId to decide
     * whether to reload.
     */
    private transient Long cachedCountdownId;
}
