package com.brivetor.countdownplus.data.db.models;

/**
 * Common contract for entities that expose both a numeric id and a String tag.
 */
public interface Tagged {
    /**
     * Boxed Long, so implementations may return null before an id is set.
     */
    Long getId();
    String getTag();
    void setTag(String tag);
}
