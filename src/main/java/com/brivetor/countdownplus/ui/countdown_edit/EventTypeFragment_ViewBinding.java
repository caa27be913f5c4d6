/*
 * Looks up the EventTypeViewGroup of an EventTypeFragment by id and assigns it, using the
 * required-view helper, and clears it again on unbind.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdown_edit.views.EventTypeViewGroup;

public class EventTypeFragment_ViewBinding implements Unbinder {
    private EventTypeFragment target;

    public EventTypeFragment_ViewBinding(EventTypeFragment target, View source) {
        this.target = target;

        target.mEventTypeViewGroup = Utils.findRequiredViewAsType(source, R.id.event_type_view, "field 'mEventTypeViewGroup'", EventTypeViewGroup.class);
    }

    @Override
    public void unbind() {
        EventTypeFragment target = this.target;
        // The target is nulled after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEventTypeViewGroup = null;
    }
}
