/*
 * Binding class for ProfileHeaderView. The constructor finds the cover, avatar, name, pager, both
 * count texts and the page indicator in the source view and assigns them to the header's
 * package-visible fields. unbind nulls all seven and drops the target.
 */
package com.brivetor.countdownplus.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.makeramen.roundedimageview.RoundedImageView;
import com.viewpagerindicator.CirclePageIndicator;

public class ProfileHeaderView_ViewBinding implements Unbinder {
  private ProfileHeaderView target;

  public ProfileHeaderView_ViewBinding(ProfileHeaderView target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if its id is absent from the source view or the
    // view has another type, so a layout lacking any of these seven ids cannot be bound.
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'mCoverImageView'", ImageView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", RoundedImageView.class);
    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.count_pager, "field 'mViewPager'", ViewPagerEx.class);
    target.mBirthdayCount = Utils.findRequiredViewAsType(source, R.id.birthday_count, "field 'mBirthdayCount'", TextView.class);
    target.mAgeCount = Utils.findRequiredViewAsType(source, R.id.age_count, "field 'mAgeCount'", TextView.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ProfileHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw rather than run twice.
    this.target = null;

    target.mCoverImageView = null;
    target.mAvatarView = null;
    target.mUsernameView = null;
    target.mViewPager = null;
    target.mBirthdayCount = null;
    target.mAgeCount = null;
    target.mPageIndicator = null;
  }
}
