package com.brivetor.countdownplus.data.db.models;

import android.content.Context;

import org.joda.time.DateTime;

/**
 * Common interface for occasions such as holidays and events.
 */
public interface Occasion extends Tagged {
    // getId() inherited
    String getKey();
    /** The primary/visible name or title of the occasion. */
    String getLabel(Context context);
    /** A representative date for the occasion. */
    DateTime getDate(Context context);
    /** Optional location name when the entity carries location information. */
    String getLocationName();
    // getTag()/setTag() inherited
}
