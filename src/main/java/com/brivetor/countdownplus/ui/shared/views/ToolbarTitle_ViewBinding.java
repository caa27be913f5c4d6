/*
 * Binds ToolbarTitle's image, title and icon fields to views found by id in a source view and
 * clears them later. Each lookup goes through ButterKnife's required-view helper, which is given
 * the field name for its error message. unbind nulls the three fields and the stored target, so it
 * works only once.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class ToolbarTitle_ViewBinding implements Unbinder {
    private ToolbarTitle target;

    public ToolbarTitle_ViewBinding(ToolbarTitle target, View source) {
        this.target = target;

        target.mImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mIconTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconTextView'", IconTextView.class);
    }

    @Override
    public void unbind() {
        ToolbarTitle target = this.target;
        // The stored target is cleared on the first unbind, so a second call throws here instead
        // of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mTitle = null;
        target.mIconTextView = null;
    }
}
