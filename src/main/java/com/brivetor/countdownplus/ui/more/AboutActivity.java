/*
 * Hosts the About screen: it inflates the shared default layout, hides the banner ad slot, shows a
 * toolbar with a back-arrow icon and the About title, and places an AboutFragment in the
 * container. start() and the overridden finish() supply matching custom slide animations for
 * entering and leaving. The screen takes no injected dependencies and returns no event bus.
 */
package com.brivetor.countdownplus.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;

import app.di.AppComponent;
import ui.base.BaseActivity;
import app.countdown.util.MenuActions;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.ads)
    BannerAdViewGroup mBannerAdViewGroup;

    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        mBannerAdViewGroup.setVisibility(View.GONE);

        setupToolbar(R.id.toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when no toolbar became the action bar; the icon change
        // is then skipped.
        if (actionBar != null)
            actionBar.setHomeAsUpIndicator(new IconDrawable(this,
                    MaterialIcons.md_arrow_back)
                    .actionBarSize()
                    .colorRes(R.color.grey_control));

        mToolbarTitle.setText(R.string.title_about);

        replaceFragment(AboutFragment.newInstance(),
                AboutFragment.class.getSimpleName(),
                true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The shared menu handler gets the first chance at every item; Up is handled here only
        // when it declines.
        if (MenuActions.handleMenuItemClick(this, itemId)) {
            return true;
        }

        switch (itemId) {
            case android.R.id.home:
                // finish() is overridden above, so leaving through Up also plays the exit
                // animation.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static void start(Activity activity) {
        // The entering screen slides in while the hold animation keeps the calling activity in
        // place underneath.
        ActivityOptionsCompat transition = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_left_enter,
                R.anim.hold);

        Intent about = new Intent(activity, AboutActivity.class);
        activity.startActivity(about, transition.toBundle());
    }

    @Override
    protected void inject(AppComponent appComponent) {

    }

    @Override
    protected EventBus createEventBus() {
        return null;
    }
}
