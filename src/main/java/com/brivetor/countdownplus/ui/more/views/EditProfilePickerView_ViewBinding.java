/*
 * ButterKnife binding that finds the picker's RecyclerView by android.R.id.list and assigns it to
 * the view's field. unbind clears that field again.
 */
package com.brivetor.countdownplus.ui.more.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditProfilePickerView_ViewBinding implements Unbinder {

    private EditProfilePickerView target;

    public EditProfilePickerView_ViewBinding(EditProfilePickerView target, View view) {
        this.target = target;

        // Throws if the view has no RecyclerView with this id.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EditProfilePickerView target = this.target;
        // A second unbind fails here, because the first one nulled target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mRecyclerView = null;
    }

}
