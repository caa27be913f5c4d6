/*
 * Wraps one EventDraft, stored by the constructor and returned by getItem.
 */
package com.brivetor.countdownplus.ui.countdown_edit.model;

import e.c.a.i.events.draft.EventDraft;

public class EventTypeModel {
	private EventDraft item;

	public EventTypeModel(EventDraft item) {
		this.item = item;
	}

	public EventDraft getItem() {
		return item;
	}
}
