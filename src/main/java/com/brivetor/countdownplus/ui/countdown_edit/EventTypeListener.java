/*
 * Callbacks for a tap on an event type and on its info, each given the adapter position and the
 * type; EventTypeFragment always returns true from onTypeClicked.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.types.EventType;

public interface EventTypeListener {
    boolean onTypeClicked(int position, EventType eventType);

    void onTypeInfoClicked(int position, EventType eventType);
}
