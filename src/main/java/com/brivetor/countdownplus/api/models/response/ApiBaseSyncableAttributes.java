/*
 * Shared base for attribute sets that are synced, holding deletion and update timestamps plus sync
 * and uuid identifiers.
 */
package com.brivetor.countdownplus.api.models.response;

import org.joda.time.DateTime;

public abstract class ApiBaseSyncableAttributes {

    private DateTime deletedAt;

    private String syncId;

    private DateTime updatedAt;

    /**
     * Stored separately from updatedAt; nothing here relates the two.
     */
    private DateTime userUpdatedAt;

    /**
     * The countdown, event and holiday resources copy this when their attributes are set, then
     * compare it with the resource id.
     */
    private String uuid;

    public DateTime getDeletedAt() {
        return deletedAt;
    }

    public String getSyncId() {
        return syncId;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public DateTime getUserUpdatedAt() {
        return userUpdatedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDeletedAt(DateTime deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserUpdatedAt(DateTime userUpdatedAt) {
        this.userUpdatedAt = userUpdatedAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
