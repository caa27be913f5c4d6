/*
 * Connects EventDetailsCode's three annotated fields to their views inside a source view, and
 * disconnects them again. The constructor resolves each view by id through ButterKnife's
 * required-view helper, which is given the field name for its error message. unbind nulls the
 * fields and the stored target, so it can run only once.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class EventDetailsCode_ViewBinding implements Unbinder {
    private EventDetailsCode target;

    public EventDetailsCode_ViewBinding(EventDetailsCode target, View source) {
        this.target = target;

        target.mSubscribersTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_subscribers, "field 'mSubscribersTxt'", TextView.class);
        target.mCodeTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_code, "field 'mCodeTxt'", IconTextView.class);
        target.mShareText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_share, "field 'mShareText'", IconTextView.class);
    }

    @Override
    public void unbind() {
        EventDetailsCode target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubscribersTxt = null;
        target.mCodeTxt = null;
        target.mShareText = null;
    }
}
