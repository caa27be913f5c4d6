/*
 * Binds EventDetailsItem's four fields to views found by id in a source view and clears them on
 * unbind. Two of the ids are the platform's android.R.id.text1 and text2, and the other two are
 * app resources. Each lookup uses ButterKnife's required-view helper and passes the field name for
 * its error message. unbind nulls all four fields and the stored target, so a second call throws.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class EventDetailsItem_ViewBinding implements Unbinder {
    private EventDetailsItem target;

    public EventDetailsItem_ViewBinding(EventDetailsItem target, View source) {
        this.target = target;

        target.mIconView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconView'", IconTextView.class);
        target.mTextView = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTextView'", TextView.class);
        target.mDetailsTextView = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mDetailsTextView'", TextView.class);
        target.mAccessoryTextView = butterknife.internal.Utils.findRequiredViewAsType(source, com.brivetor.countdownplus.lite.R.id.accessory,
                "field 'mAccessoryTextView'", IconTextView.class);
    }

    @Override
    public void unbind() {
        EventDetailsItem target = this.target;
        // Guards against unbinding twice: the target is nulled below, so a second call sees null
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconView = null;
        target.mTextView = null;
        target.mDetailsTextView = null;
        target.mAccessoryTextView = null;
    }
}
