/*
 * Connects a PurchaseHeader.ViewHolder to the views of its row and later releases them. The
 * constructor finds the title, details and divider views by id in the given row view and stores
 * them in the holder's fields. unbind clears those fields and can succeed only once.
 */
package com.brivetor.countdownplus.ui.purchases.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;

public class PurchaseHeader$ViewHolder_ViewBinding implements Unbinder {
    private PurchaseHeader.ViewHolder target;

    public PurchaseHeader$ViewHolder_ViewBinding(PurchaseHeader.ViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: it throws during construction if the id is missing, or if a
        // text view is not a TextView.
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'title'", TextView.class);
        target.details = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'details'", TextView.class);
        target.divider = butterknife.internal.Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        PurchaseHeader.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared before the fields so that the null check above rejects a second
        // unbind.
        this.target = null;

        target.title = null;
        target.details = null;
        target.divider = null;
    }
}
