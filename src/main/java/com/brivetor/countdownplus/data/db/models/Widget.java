/*
 * Persisted widget record tying an objectId and title to a label exposed as the tag. Setters call
 * markDirty only for changed values, attach stores the DaoSession that isValid checks, and create
 * builds a new unsaved instance through the setters.
 */
package com.brivetor.countdownplus.data.db.models;

import com.annimon.stream.Objects;

import java.util.Locale;

public class Widget extends BaseEntity {

    private Long id;

    private long objectId;
    private String title;
    private String label;

    /**
     * Leaves objectId at 0 and title and label null.
     */
    public Widget(Long id) {
        this.id = id;
    }

    public Widget(Long id, long objectId, String title, String label) {
        this.id = id;
        this.objectId = objectId;
        this.title = title;
        this.label = label;
    }

    public Widget() {
    }

    private transient DaoSession daoSession;

    /**
     * Makes the entity attached to the given DAO session.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;

        if (daoSession != null) {
            daoSession.getWidgetDao();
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

    @Override
    public boolean isValid() {
        // The entity is valid while it is attached to a DAO session
        return daoSession != null;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        if (!Objects.equals(this.id, id)) {
            this.id = id;
            markDirty();
        }
    }

    public void setObjectId(long objectId) {
        if (this.objectId != objectId) {
            this.objectId = objectId;
            markDirty();
        }
    }

    public void setTitle(String title) {
        if (!Objects.equals(this.title, title)) {
            this.title = title;
            markDirty();
        }
    }

    /**
     * Going through the setters means markDirty runs only for values that differ from the
     * defaults: create(0, null) leaves the widget unmarked, while create(5, "x") marks it.
     */
    public static Widget create(long objectId, String title) {
        Widget w = new Widget();
        w.setObjectId(objectId);
        w.setTitle(title);
        return w;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII whatever the device locale; a null id prints as "null".
        return String.format(Locale.US, "Widget %d: oid=%d title='%s' data='%s'", id, objectId, title, label);
    }

    @Override
    public Long getId() {
        return id;
    }
}
