/*
 * Persisted subregion with a title, subtitle, note, a label exposed as the tag and a primitive
 * targetTime. Each setter calls markDirty only when the value actually changes. attach stores the
 * DaoSession that isValid checks, so attaching null makes the entity invalid.
 */
package com.brivetor.countdownplus.data.db.models;

import com.annimon.stream.Objects;

/**
 * Persisted subregion entity. The label field is what getTag and setTag expose.
 */
public class Subregion extends BaseEntity {

    private Long id;

    private String title;
    private String subtitle;
    private String note;
    private String label;

    /**
     * Primitive, so an instance from the no-argument constructor starts at 0 rather than null.
     */
    private long targetTime;

    /**
     * Assigns fields directly, bypassing markDirty.
     */
    public Subregion(Long id, String title, String subtitle, String note,
                      String label, long targetTime) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.note = note;
        this.label = label;
        this.targetTime = targetTime;
    }

    public Subregion() {
    }

    private transient DaoSession daoSession;

    /**
     * Makes the entity attached to the given DAO session.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;

        if (daoSession != null) {
            daoSession.getSubregionDao();
        }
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

    public String getTitle() {
        return title;
    }

    public long getTargetTime() {
        return targetTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public void setTitle(String title) {
        if (!Objects.equals(this.title, title)) {
            this.title = title;
            markDirty();
        }
    }

    public void setSubtitle(String subtitle) {
        if (!Objects.equals(this.subtitle, subtitle)) {
            this.subtitle = subtitle;
            markDirty();
        }
    }

    public void setNote(String note) {
        if (!Objects.equals(this.note, note)) {
            this.note = note;
            markDirty();
        }
    }

    public void setTargetTime(long targetTime) {
        // Compared with != because it is a primitive; setting 0 on a fresh instance is no change
        // and leaves it unmarked.
        if (this.targetTime != targetTime) {
            this.targetTime = targetTime;
            markDirty();
        }
    }

    /**
     * Changing the id also goes through markDirty, unlike the constructors.
     */
    public void setId(Long id) {
        if (!Objects.equals(this.id, id)) {
            this.id = id;
            markDirty();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public boolean isValid() {
        // The entity is valid while it is attached to a DAO session
        return daoSession != null;
    }
}
