/*
 * Implemented by the host activity of EventTypeFragment, which casts to it in onCreate and calls
 * selectEventType; it also exposes creating an EventDraft from an EventBus and toggling progress
 * visibility.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import com.brivetor.countdownplus.types.EventType;
import e.c.a.i.events.draft.EventDraft;

import org.greenrobot.eventbus.EventBus;

public interface EventTypeProvider {
    EventDraft createComponent(EventBus eventBus);

    void selectEventType(EventType type);

    void setProgressVisible(boolean visible);
}
