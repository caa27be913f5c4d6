/*
 * Binds the social, backup and profile badged icon views of a profile header row to its view
 * holder, and clears them again on unbind. The constructor looks up each view by id under the
 * given root, and Butter Knife throws at once if a view is missing or of another type.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BadgedIconView;

public class ProfileHeaderMenuItem$ViewHolder_ViewBinding implements Unbinder {
  private ProfileHeaderMenuItem.ViewHolder target;

  public ProfileHeaderMenuItem$ViewHolder_ViewBinding(ProfileHeaderMenuItem.ViewHolder target, View source) {
    // The target is kept only so unbind can clear the same three fields later.
    this.target = target;

    target.mSocialView = Utils.findRequiredViewAsType(source, R.id.social, "field 'mSocialView'", BadgedIconView.class);
    target.mBackupView = Utils.findRequiredViewAsType(source, R.id.backup, "field 'mBackupView'", BadgedIconView.class);
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile, "field 'mProfileView'", BadgedIconView.class);
  }

  @Override
  public void unbind() {
    ProfileHeaderMenuItem.ViewHolder target = this.target;
    // A second unbind throws here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSocialView = null;
    target.mBackupView = null;
    target.mProfileView = null;
  }
}
