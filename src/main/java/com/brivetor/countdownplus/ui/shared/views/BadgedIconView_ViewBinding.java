/*
 * ButterKnife binding for BadgedIconView: looks up the image and badge icon ImageViews by id,
 * failing if either is missing or of another type, and clears both on unbind.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class BadgedIconView_ViewBinding implements Unbinder {

  private BadgedIconView target;

  public BadgedIconView_ViewBinding(BadgedIconView target, View source) {
    this.target = target;

    target.mBadgeImageView = Utils.findRequiredViewAsType(source, R.id.badge_image, "field 'mBadgeImageView'", ImageView.class);
    target.mBadgeIconView = Utils.findRequiredViewAsType(source, R.id.badge_icon, "field 'mBadgeIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BadgedIconView target = this.target;
    // Unbinding twice throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBadgeImageView = null;
    target.mBadgeIconView = null;
  }
}
