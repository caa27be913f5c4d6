/*
 * FlexibleAdapter over mixed flexible items that also remembers a listener implementing
 * EventTypeListener and maps an adapter position to the EventType of an EventTypeHolder item.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.countdown_edit.model.EventTypeHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class EventTypeAdapter extends FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> {
    private EventTypeListener eventTypeListener;

    public EventTypeAdapter(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items, FlexibleAdapter.OnItemClickListener listener) {
        super(items, listener, true);
    }

    @Override
    public FlexibleAdapter addListener(Object listener) {
        if (listener instanceof EventTypeListener) {
            eventTypeListener = (EventTypeListener) listener;
        }
        super.addListener(listener);
        return this;
    }

    /**
     * Returns null when the item at that position is not an EventTypeHolder.
     */
    public EventType getEventType(int position) {
        eu.davidea.flexibleadapter.items.AbstractFlexibleItem item = getItem(position);
        if (item instanceof EventTypeHolder) {
            return ((EventTypeHolder) item).getEventType();
        }
        return null;
    }

    public EventTypeListener getListener() {
        return eventTypeListener;
    }
}
