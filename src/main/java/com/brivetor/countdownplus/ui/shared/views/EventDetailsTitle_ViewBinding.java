/*
 * Binds EventDetailsTitle's date and title labels to views found by id in a source view and clears
 * them again. Both lookups use ButterKnife's required-view helper, and the field name is passed
 * for its error message. unbind nulls both fields and the stored target, so it can succeed only
 * once.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;

public class EventDetailsTitle_ViewBinding implements Unbinder {
    private EventDetailsTitle target;

    public EventDetailsTitle_ViewBinding(EventDetailsTitle target, View source) {
        this.target = target;

        target.mDateLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextView.class);
        target.mTitleLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        EventDetailsTitle target = this.target;
        // A null target means unbind already ran, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDateLabel = null;
        target.mTitleLabel = null;
    }
}
