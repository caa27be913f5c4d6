/*
 * Hosts the profile screen in a full activity. onCreate sets the default layout, binds the banner
 * container, creates its ad controller, sets a toolbar with a close icon, then installs
 * ProfileFragment. start opens it with a slide-up animation and finish plays the matching
 * slide-down. A new intent installs a fresh fragment. createEventBus returns null to turn off the
 * event bus.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

import app.ads.banner.BannerAdController;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import ui.base.BaseActivity;
import app.countdown.util.IconUtils;

import org.greenrobot.eventbus.EventBus;

public class ProfileActivity extends BaseActivity {

  @BindView(R.id.ads) BannerAdViewGroup mBannerAdViewGroup;

  private BannerAdController bannerAdHelper;

  /**
   * Each call puts in a new ProfileFragment under its simple class name, so onNewIntent swaps in a
   * fresh instance instead of reusing the one already shown.
   */
  private void showProfileFragment(Intent intent) {
    replaceFragment(ProfileFragment.newInstance(), ProfileFragment.class.getSimpleName(), true);
  }

  private void setupToolbar() {
    final Toolbar toolbar = setupToolbar(R.id.toolbar);
    final ToolbarTitle titleView = toolbar.findViewById(R.id.toolbar_title);
    titleView.setText(R.string.my_profile);

    final ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setHomeAsUpIndicator(IconUtils.closeIcon(this));
    }
  }

  /**
   * The slide-up-enter and hold animations are undone by the hold and slide-down-exit pair in
   * finish().
   */
  public static void start(Activity activity) {
    final Intent intent = new Intent(activity, ProfileActivity.class);
    final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity,
        R.anim.slide_up_enter, R.anim.hold);

    activity.startActivity(intent, options.toBundle());
  }

  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.hold, R.anim.slide_down_exit);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_default);
    // Binding has to come before BannerAdController.create, since it is what fills
    // mBannerAdViewGroup.
    ButterKnife.bind(this);

    bannerAdHelper = BannerAdController.create(this, mBannerAdViewGroup);
    setupToolbar();
    showProfileFragment(getIntent());
  }

  @Override protected EventBus createEventBus() {
    //Disable
    return null;
  }

  @Override protected void onDestroy() {
    // Releases the banner controller created in onCreate before the base teardown runs.
    bannerAdHelper.destroy();
    super.onDestroy();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    showProfileFragment(intent);
  }

  @Override protected void inject(AppComponent appComponent) {
    MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();
    builder.appComponent(appComponent);
    builder.moreModule(new ShareModule(this));
    builder.build().injectProfileActivity(this);
  }
}
