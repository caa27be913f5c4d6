/*
 * Binds EditCountdownActivity's banner ad container by id and clears it in unbind.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;

public class EditCountdownActivity_ViewBinding implements Unbinder {
    private EditCountdownActivity target;

    public EditCountdownActivity_ViewBinding(EditCountdownActivity target, View source) {
        this.target = target;

        // Throws at bind time if no view with id ads exists or it is not a BannerAdViewGroup.
        target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
    }

    @Override
    public void unbind() {
        EditCountdownActivity target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBannerAdViewGroup = null;
    }
}
