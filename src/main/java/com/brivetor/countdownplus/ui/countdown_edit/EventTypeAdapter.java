package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.ui.countdown_edit.model.EventTypeHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * Adapter for event type items that also keeps the listener when it is an EventTypeListener.
 */
public class EventTypeAdapter extends FlexibleAdapter<eu.davidea.flexibleadapter.e.a> {
    private EventTypeListener eventTypeListener;

    public EventTypeAdapter(List<eu.davidea.flexibleadapter.e.a> items, FlexibleAdapter.o listener) {
        super(items, listener, true);
    }

    @Override
    public FlexibleAdapter d0(Object listener) {
        // Any other listener type is still passed to super but is not kept here.
        if (listener instanceof EventTypeListener) {
            eventTypeListener = (EventTypeListener) listener;
        }
        super.d0(listener);
        return this;
    }

    /**
     * Returns null for any item that is not an EventTypeHolder.
     */
    public EventType getEventType(int position) {
        eu.davidea.flexibleadapter.e.a item = U0(position);
        if (item instanceof EventTypeHolder) {
            return ((EventTypeHolder) item).getType();
        }
        return null;
    }

    public EventTypeListener getListener() {
        return eventTypeListener;
    }
}
