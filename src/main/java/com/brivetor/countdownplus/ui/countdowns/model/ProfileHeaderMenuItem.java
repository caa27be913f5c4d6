/*
 * Draws one header row in the countdown list with social, backup and profile icons, and routes
 * taps on them to the adapter's listener. The item holds two pieces of state, backupComplete and
 * socialCount, set through its setters. Each bind pushes them onto the holder as badges, so a
 * change made by a setter shows only after the row is rebound. The holder builds the base icons
 * once at creation and hides the social icon. Taps on an enabled row go to the listener, and all
 * other taps fall back to the default click handling.
 */
package com.brivetor.countdownplus.ui.countdowns.model;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdowns.CountdownCallbacks;
import com.brivetor.countdownplus.ui.countdowns.CountdownsAdapter;
import com.brivetor.countdownplus.ui.shared.views.BadgedIconView;
import com.brivetor.lib.utils.DisplayUtils;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ProfileHeaderMenuItem extends AbstractFlexibleItem<ProfileHeaderMenuItem.ViewHolder> {

  private boolean backupComplete;
  private int socialCount;

  /**
   * Every ProfileHeaderMenuItem equals every other one whatever its flags, and no other object
   * equals it.
   */
  @Override public boolean equals(Object o) {
    return o instanceof ProfileHeaderMenuItem;
  }

  public void setSocialCount(int count) {
    this.socialCount = count;
  }

  @Override public int getLayoutRes() {
    return R.layout.profile_header_menu_view;
  }

  @Override public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, ProfileHeaderMenuItem.ViewHolder holder, int position, List payloads) {
    holder.updateBackupIcon(backupComplete);
    // Any positive count shows the social badge, while zero or a negative count clears it.
    holder.updateSocialIcon(socialCount > 0);
  }

  @Override public ProfileHeaderMenuItem.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
    return new ProfileHeaderMenuItem.ViewHolder(view, adapter);
  }

  public void setBackupComplete(boolean backupComplete) {
    this.backupComplete = backupComplete;
  }

  static class ViewHolder extends FlexibleViewHolder {

    @BindView(R.id.social) BadgedIconView mSocialView;
    @BindView(R.id.backup) BadgedIconView mBackupView;
    @BindView(R.id.profile) BadgedIconView mProfileView;

    public final Context context;

    public ViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
      super(view, adapter);
      ButterKnife.bind(this, view);
      context = view.getContext();

      Resources resources = context.getResources();
      // The icon size is the menu cell size minus the medium vertical spacing, and the backup icon
      // is drawn a further 2 dp smaller. For example, a 48 px cell with 8 px spacing gives 40 px
      // icons, and about 36 px for backup on a 2x screen.
      int iconSize = resources.getDimensionPixelSize(R.dimen.countdown_profile_header_menu_dimen)
          - resources.getDimensionPixelOffset(R.dimen.vertical_spacing_m);
      int menuIconPadding = DisplayUtils.dpToPx(context, 2.0F);

      // Add icons
      mSocialView.setImage(new IconDrawable(context, IoniconsIcons.ion_ios_people_outline).colorRes(R.color.tint).sizePx(iconSize));
      mBackupView.setImage(
          new IconDrawable(context, IoniconsIcons.ion_ios_cloud_upload_outline).colorRes(R.color.tint).sizePx(iconSize - menuIconPadding));
      mProfileView.setImage(new IconDrawable(context, IoniconsIcons.ion_ios_person_outline).colorRes(R.color.tint).sizePx(iconSize));

      mSocialView.setOnClickListener(this);
      mBackupView.setOnClickListener(this);
      mProfileView.setOnClickListener(this);

      // The social icon starts hidden, although its badge is still updated on each bind.
      mSocialView.setVisibility(View.GONE);
    }

    @Override public void onClick(View view) {
      boolean consumed = false;
      // The cast requires the owning adapter to be a CountdownsAdapter; any other adapter throws
      // ClassCastException on the first tap.
      final CountdownCallbacks listener = ((CountdownsAdapter) mAdapter).getListener();

      if (listener != null) {
        int position = getFlexibleAdapterPosition();

        // Taps on a disabled row, or taps made while no listener is set, stay unconsumed and reach
        // super.onClick below.
        if (mAdapter.isItemEnabled(position)) {
          // Each icon maps to one callback: social calls onRefresh, profile calls onReset and
          // backup calls onDismiss.
          switch (view.getId()) {
            case R.id.social:
              listener.onRefresh();
              consumed = true;
              break;
            case R.id.profile:
              listener.onReset();
              consumed = true;
              break;
            case R.id.backup:
              listener.onDismiss();
              consumed = true;
              break;
          }
        }
      }

      if (!consumed) {
        super.onClick(view);
      }
    }

    /**
     * A finished backup clears the badge; an unfinished one shows a red exclamation badge.
     */
    public void updateBackupIcon(boolean isComplete) {
      if (isComplete) {
        mBackupView.clearIcon();
      } else {
        mBackupView.setIcon(
            new IconDrawable(context, FontAwesomeIcons.fa_exclamation_circle).colorRes(R.color.danger).sizeRes(R.dimen.badge_icon_dimen));
      }
    }

    /**
     * Connections show a yellow dot badge; with none, the badge is cleared.
     */
    public void updateSocialIcon(boolean hasConnections) {
      if (hasConnections) {
        mSocialView.setIcon(
            new IconDrawable(context, IoniconsIcons.ion_record).colorRes(R.color.chameleon_flat_yellow).sizeRes(R.dimen.badge_icon_dimen));
      } else {
        mSocialView.clearIcon();
      }
    }
  }
}
