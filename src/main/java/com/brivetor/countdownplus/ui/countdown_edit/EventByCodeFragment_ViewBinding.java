/*
 * Looks up the instructions view and the code-entry EditText of an EventByCodeFragment by id in
 * the source view and assigns them, relying on the required-view helpers when either is absent;
 * unbind clears both fields.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class EventByCodeFragment_ViewBinding implements Unbinder {
    private EventByCodeFragment target;

    public EventByCodeFragment_ViewBinding(EventByCodeFragment target, View source) {
        this.target = target;

        target.mInstructionsView = Utils.findRequiredView(source, R.id.instructions, "field 'mInstructionsView'");
        target.mCodeEntryView = Utils.findRequiredViewAsType(source, R.id.entry, "field 'mCodeEntryView'", EditText.class);
    }

    @Override
    public void unbind() {
        EventByCodeFragment target = this.target;
        // The target is nulled after the first unbind, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInstructionsView = null;
        target.mCodeEntryView = null;
    }
}
