/*
 * Binds a SimpleHeader.ViewHolder's single text view from the row by id and clears it again on
 * unbind, which can succeed only once.
 */
package com.brivetor.countdownplus.ui.shared.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class SimpleHeader$ViewHolder_ViewBinding implements Unbinder {
    private SimpleHeader.ViewHolder target;

    public SimpleHeader$ViewHolder_ViewBinding(SimpleHeader.ViewHolder target, View source) {
        this.target = target;

        // This lookup is required: a missing text1 view, or a view there that is not a TextView,
        // throws during construction.
        target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        SimpleHeader.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.textView = null;
    }
}
