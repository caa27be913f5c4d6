/*
 * Hosts the diagnostics screen: it shows DiagnosticsFragment in the default layout with a banner
 * ad, and on an EmptyInjector event swaps in CalendarDiagnosticsFragment. The toolbar's Up button
 * pops the fragment back stack, or finishes with a slide-down animation when the stack is empty.
 * The navigation icon switches between a back arrow and a close icon and is rechecked half a
 * second after each change. The banner controller follows onResume, onPause and onDestroy, and
 * inject() fills the dependencies, including the eventBus handed to the base class, from
 * MainMoreComponent.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.CalendarDiagnosticsFragment;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.joanzapata.iconify.IconDrawable;

import app.ads.banner.BannerAdController;
import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import ui.base.BaseActivity;
import ui.dialog.action.CardAction;
import app.countdown.util.IconUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiagnosticsActivity extends BaseActivity {

    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;

    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;

    /**
     * Created in onCreate; the resume, pause and destroy callbacks assume it exists.
     */
    private BannerAdController bannerAds;

    private IconDrawable backIcon;
    private IconDrawable closeIcon;

    /**
     * Set through injectDiagnosticsActivity in inject() and returned from createEventBus.
     */
    EventBus eventBus;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_down_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        ButterKnife.bind(this);

        // Created after ButterKnife.bind because it needs the bound ad view group.
        bannerAds = BannerAdController.create(this, mBannerAdViewGroup);

        setupToolbar();

        // onNewIntent takes the same path; the intent is passed along, but a fresh
        // DiagnosticsFragment is created each time.
        showDiagnostics(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDiagnostics(intent);
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before super.onDestroy and paused before super.onPause, the
        // reverse of resume, which runs after super.onResume.
        bannerAds.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAds.resume();
    }

    @Override
    protected void onPause() {
        bannerAds.pause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // A count above zero means Up pops one entry and the icon is rechecked; at zero,
                // Up closes the screen through the overridden finish().
                final boolean hasBackStack = getBackStackCount() > 0;
                if (hasBackStack) {
                    getSupportFragmentManager().popBackStack();

                    // popBackStack is asynchronous, so the count drops only later; the delayed
                    // update reads it after the pop has had time to run.
                    scheduleNavigationIconUpdate();

                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDiagnostics(
            Intent intent) {

        replaceFragment(DiagnosticsFragment.newInstance(),
                DiagnosticsFragment.class.getSimpleName(),
                true);
    }

    private void setupToolbar() {
        setupToolbar(R.id.toolbar);
        mToolbarTitle.setText(R.string.title_diagnostics);
        closeIcon = IconUtils.closeIcon(this);
        backIcon = IconUtils.actionBarBackIcon(this);

        scheduleNavigationIconUpdate();
    }

    private void scheduleNavigationIconUpdate() {
        // Runs updateNavigationIcon on the main thread 500 ms later, giving pending fragment
        // transactions time to apply before the back-stack count is read; repeated calls queue
        // repeated updates, and each one only sets the icon again.
        mToolbarTitle.postDelayed(
                this::updateNavigationIcon,
                500);
    }

    private void updateNavigationIcon() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final boolean hasBackStack = getBackStackCount() > 0;
            // Back arrow while the stack is non-empty, close icon at the root.
            actionBar.setHomeAsUpIndicator(hasBackStack ? backIcon : closeIcon);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUpdateTitle(CardAction action) {
        scheduleNavigationIconUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPresentCalendarDiags(EmptyInjector action) {

        replaceFragmentWithAnimation(CalendarDiagnosticsFragment.newInstance(),
                CalendarDiagnosticsFragment.class.getSimpleName(),
                false, 2);

        // Icon is rechecked after the swap so it matches the new back-stack count.
        scheduleNavigationIconUpdate();
    }

    public static void start(Activity activity) {
        ActivityOptionsCompat transition = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_up_enter,
                R.anim.hold);

        Intent intent = new Intent(activity, DiagnosticsActivity.class);
        activity.startActivity(intent, transition.toBundle());
    }

    @Override
    protected void inject(AppComponent appComponent) {
        MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();
        builder.appComponent(appComponent);
        builder.moreModule(new ShareModule(this));
        // Builds a new component on every call, with ShareModule constructed from this activity.
        builder.build().injectDiagnosticsActivity(this);
    }

    @Override
    protected EventBus createEventBus() {
        return eventBus;
    }
}
