/*
 * Recurrence settings for one countdown: frequency, interval, an optional end count or end date, a
 * free-form data string and the owning countdown id. forCountdown returns the countdown's existing
 * rule or a fresh one bound to it. Setters other than setCountdownId call markDirty only when the
 * value changes, and getTag and setTag read and write the data column.
 */
package com.brivetor.countdownplus.data.db.models;

import lib.common.util.EqualityUtil;

import java.util.Locale;

import org.joda.time.DateTime;

public class RecurrenceRule extends BaseEntity {
    private Long ruleId;

    /** An explicit count of occurrences */
    private Long endCount;

    /** An explicit end date */
    private DateTime endDate;

    /**
     * Primitive, so a rule from the no-arg constructor or forCountdown starts with frequency and
     * interval both 0.
     */
    private int frequency;

    private int interval;

    private String data;

    /** Id of the owning countdown */
    private long countdownId;

    public RecurrenceRule() {
    }

    /** Returns the countdown's rule, or a new rule bound to the countdown when it has none. */
    public static RecurrenceRule forCountdown(Countdown countdown) {
        RecurrenceRule recurrenceRule = countdown.getRecurrenceRule();
        if (recurrenceRule == null) {
            // The new rule has a null ruleId and default values in every column except the
            // countdown id set next.
            recurrenceRule = new RecurrenceRule();
            recurrenceRule.setCountdownId(countdown.getId());
        }
        return recurrenceRule;
    }

    public long getCountdownId() {
        return this.countdownId;
    }


    public Long getEndCount() {
        return this.endCount;
    }

    public DateTime getEndDate() {
        return this.endDate;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public int getInterval() {
        return this.interval;
    }

    @Override
    public String getTag() {
        // The tag lives in the data column; getTag and setTag are the only accessors for it.
        return this.data;
    }

    @Override
    public Long getId() {
        return ruleId;
    }

    public void setCountdownId(long countdownId) {
        // Stores the id without markDirty, so changing only the owner leaves the dirty state as it
        // was.
        if (this.countdownId != countdownId) {
            this.countdownId = countdownId;
        }
    }


    public void setEndCount(Long endCount) {
        if (!EqualityUtil.equal(this.endCount, endCount)) {
            this.endCount = endCount;
            markDirty();
        }
    }

    public void setEndDate(DateTime endDate) {
        if (!EqualityUtil.equal(this.endDate, endDate)) {
            this.endDate = endDate;
            markDirty();
        }
    }

    public void setFrequency(int frequency) {
        if (this.frequency != frequency) {
            this.frequency = frequency;
            markDirty();
        }
    }


    public void setInterval(int interval) {
        if (this.interval != interval) {
            this.interval = interval;
            markDirty();
        }
    }

    @Override
    public void setTag(String tag) {
        if (!EqualityUtil.equal(this.data, tag)) {
            this.data = tag;
            markDirty();
        }
    }

    public RecurrenceRule(Long ruleId, Long endCount, DateTime endDate, int frequency,
            int interval, String data, long countdownId) {
        this.ruleId = ruleId;
        this.endCount = endCount;
        this.endDate = endDate;
        this.frequency = frequency;
        this.interval = interval;
        this.data = data;
        this.countdownId = countdownId;
    }

    /**
     * Sets only the id; every other column keeps its default (null or 0).
     */
    public RecurrenceRule(Long ruleId) {
        this.ruleId = ruleId;
    }

    private transient DaoSession daoSession;

    public void setRuleId(Long ruleId) {
        if (!EqualityUtil.equal(this.ruleId, ruleId)) {
            this.ruleId = ruleId;
            markDirty();
        }
    }

    @Override
    public boolean isValid() {
        // True exactly when attach was last called with a non-null session.
        return daoSession != null;
    }

    public void attach(final DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getRecurrenceRuleDao();
        }
    }
    @Override
    public String toString() {
        // Locale.US keeps the number formatting independent of the device locale; a null ruleId,
        // endDate or endCount prints as "null".
        return String.format(
            Locale.US,
            "RecurrenceRule %d: frequency=%d interval=%d endDate=%s endCount=%d countdownId=%d data=%s",
            ruleId,
            frequency,
            interval,
            endDate,
            endCount,
            countdownId,
            data
        );
    }
}
