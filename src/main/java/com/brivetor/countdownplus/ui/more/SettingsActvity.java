/*
 * Hosts SettingsFragment under a toolbar with a close icon, with a banner ad group on the same
 * layout. start opens the screen sliding up over a caller that holds still, and finish plays the
 * matching slide down. inject fills the package-private eventBus from a MainMoreComponent, and
 * createEventBus hands it to the base activity. The banner ad controller is created in onCreate
 * and then follows the pause, resume and destroy callbacks.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Purchaseable;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

import app.ads.banner.BannerAdController;
import app.billing.PurchaseEvent;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import ui.base.BaseActivity;
import app.countdown.util.IconUtils;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Simple activity to show the settings screen
 */
public class SettingsActvity extends BaseActivity {

  @BindView(R.id.ads) BannerAdViewGroup mBannerAdViewGroup;

  /**
   * Created in onCreate; onPause, onResume and onDestroy assume it is already set.
   */
  private BannerAdController adHelper;

  private void showSettingsFragment(Intent intent) {
    // The fragment is tagged with its class's simple name, and it is replaced again on each new
    // intent.
    replaceFragment(SettingsFragment.newInstance(), SettingsFragment.class.getSimpleName(), true);
  }

  private void setupToolbar() {
    View toolbar = setupToolbar(R.id.toolbar);
    ToolbarTitle toolbarTitle = (ToolbarTitle) toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(R.string.title_settings);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // The Up button shows a close icon, and onOptionsItemSelected finishes the activity when it
      // is tapped.
      actionBar.setHomeAsUpIndicator(IconUtils.closeIcon(this));
    }
  }

  public static void start(Activity context) {
    Intent intent = new Intent(context, SettingsActvity.class);
    // The new screen slides up while the caller holds still; finish plays the reverse slide down.
    ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_up_enter, R.anim.hold);

    context.startActivity(intent, compat.toBundle());
  }

  private void onFullEditionPurchased() {
    adHelper.show();
  }

  //region BaseActivity implementation

  @Override protected void inject(AppComponent component) {
    MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();

    builder.appComponent(component);
    builder.moreModule(new ShareModule(this));

    // Fills the fields of this activity, eventBus among them. createEventBus returns whatever this
    // set, and null if it has not run yet.
    builder.build().injectSettingsActivity(this);
  }

  EventBus eventBus;

  @Override protected EventBus createEventBus() {
    return eventBus;
  }

  @Override public void finish() {
    super.finish();
    // Must come after super.finish so that this exit animation replaces the default one.
    overridePendingTransition(R.anim.hold, R.anim.slide_down_exit);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_default);
    ButterKnife.bind(this);

    // Must run after ButterKnife.bind, because the controller needs the bound banner group.
    adHelper = BannerAdController.create(this, mBannerAdViewGroup);

    setupToolbar();
    showSettingsFragment(getIntent());
  }

  @Override protected void onDestroy() {
    adHelper.destroy();
    super.onDestroy();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    showSettingsFragment(intent);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onPause() {
    // The ad is paused before the base class pauses and resumed after it resumes, so the two calls
    // mirror each other.
    adHelper.pause();
    super.onPause();
  }

  /**
   * MAIN_ORDERED delivers the event on the main thread and always queues it, so it never runs
   * inside the poster's call.
   */
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onPurchaseCompletedEvent(PurchaseEvent event) {
    Purchaseable purchaseable = event.purchaseable;
    // Only full edition and pro bundle purchases reach onFullEditionPurchased; every other
    // purchaseable is ignored.
    if (purchaseable == Purchaseable.FULL_EDITION || purchaseable == Purchaseable.PRO_BUNDLE) {
      onFullEditionPurchased();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    adHelper.resume();
  }

  //endregion

}
