/*
 * Binds the ten view fields of EventDetailsFragment to views found by id in the inflated layout,
 * and clears them again when unbind is called.
 */
package com.brivetor.countdownplus.ui.explore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.EventDetailsCode;
import com.brivetor.countdownplus.ui.shared.views.EventDetailsItem;
import com.brivetor.countdownplus.ui.shared.views.EventDetailsTitle;
import com.joanzapata.iconify.widget.IconTextView;

public class EventDetailsFragment_ViewBinding implements Unbinder {
    private EventDetailsFragment target;

    /**
     * Each lookup requires a view with that id and of that type; the quoted field name is there
     * for the error raised when the lookup fails.
     */
    public EventDetailsFragment_ViewBinding(EventDetailsFragment target, View source) {
        this.target = target;

        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'mCoverImageView'", ImageView.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", EventDetailsTitle.class);
        target.mCodeView = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCodeView'", EventDetailsCode.class);
        target.mDateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", EventDetailsItem.class);
        target.mLocationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocationView'", EventDetailsItem.class);
        target.mLinkView = Utils.findRequiredViewAsType(source, R.id.link, "field 'mLinkView'", EventDetailsItem.class);
        target.mNotesView = Utils.findRequiredViewAsType(source, R.id.notes, "field 'mNotesView'", EventDetailsItem.class);
        target.mActionsGroup = Utils.findRequiredViewAsType(source, R.id.actions, "field 'mActionsGroup'", ViewGroup.class);
        target.mJoinView = Utils.findRequiredViewAsType(source, R.id.join, "field 'mJoinView'", IconTextView.class);
    }

    @Override
    public void unbind() {
        EventDetailsFragment target = this.target;
        // The target is cleared on the first call, so calling unbind a second time throws instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the fragment no longer holds views from a destroyed layout;
        // they are set again only when the layout is bound anew.
        target.mCoverImageView = null;
        target.mAvatarView = null;
        target.mTitleView = null;
        target.mCodeView = null;
        target.mDateView = null;
        target.mLocationView = null;
        target.mLinkView = null;
        target.mNotesView = null;
        target.mActionsGroup = null;
        target.mJoinView = null;
    }
}
