/*
 * Pages through the countdowns held in CountdownStore, opening at the one whose id comes from the
 * intent or saved state, under a custom action-bar title and a header with date, share and note
 * buttons. While resumed, a runnable ticks on whole seconds of elapsedRealtime. Share menu items
 * pass the current countdown and a cropped screenshot to ShareHelper. pendingAction records
 * whether an edit or the note dialog was started, so the next CountdownsChangedEvent either
 * reloads the store and pager or only refreshes the header. An upgrade popup may be scheduled on
 * launch or after an edit, at most once per saved activity state and no more often than a
 * configured interval.
 */
package com.brivetor.countdownplus.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brivetor.countdownplus.App;
import com.brivetor.countdownplus.AppSettings;
import com.brivetor.countdownplus.BitmapUtils;
import com.brivetor.countdownplus.Entitlements;
import com.brivetor.countdownplus.Prefs;
import com.brivetor.countdownplus.ads.AdsController;
import com.brivetor.countdownplus.fragments.AboutFragment;
import com.brivetor.countdownplus.fragments.NoteDialogFragment;
import com.brivetor.countdownplus.helpers.ShareHelper;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.model.Countdown;
import com.brivetor.countdownplus.model.CountdownsChangedEvent;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.views.AutoResizeTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewCountdownsActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_exit, R.anim.hold);
    }

    /**
     * Always passes launch condition 0, so checkLaunchPopup never shows a popup for screens opened
     * this way.
     */
    public static void start(Activity activity, long countdownId, String countdownTitle) {
        activity.startActivity(createIntent(activity, countdownId, countdownTitle, 0));
        activity.overridePendingTransition(R.anim.slide_left_enter, R.anim.hold);
    }

    /**
     * checkLaunchPopup reads launchCondition 1 as a launch from a notification and 2 as a launch
     * from the launcher; any other value disables the launch popup.
     */
    public static Intent createIntent(Context context, long countdownId, String countdownTitle,
                                      int launchCondition) {
        Intent result = new Intent(context, ViewCountdownsActivity.class);

        result.putExtra("countdown_id", countdownId);
        result.putExtra("countdown_title", countdownTitle);
        result.putExtra("launch_condition", launchCondition);

        return result;
    }

    private AutoResizeTextView dateView;
    private ViewPager viewPager;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView noteButton;
    private android.support.v4.view.bn pageChangeListener;
    private com.viewpagerindicator.e pagerIndicator;
    private AdsController adsController;

    /**
     * The value -1 means no countdown is tracked. Share and edit actions do nothing while it is
     * -1, and it is set back to -1 after an edit reload.
     */
    long countdownId = -1;
    String countdownTitle = null;
    /**
     * Index into CountdownStore of the shown page; the note and share actions and the header
     * refresh read countdownStore.get(position).
     */
    int position = -1;


    final List<Fragment> fragments = new ArrayList<Fragment>(1);
    final CountdownStore countdownStore = CountdownStore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_countdowns);
        adsController = AdsController.create(this, findViewById(R.id.ads_container));

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setLogo(R.drawable.tab_icon_countdowns);

        // Setup custom title w/ Aller Light font
        titleView = (TextView) getLayoutInflater().inflate(R.layout.ab_custom_title, null, false);
        titleView.setTextSize(18f);
        titleView.setTypeface(Font.ALLER_LIGHT.getTypeface());
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
        actionBar.setCustomView(titleView, layoutParams);

        // Load countdowns
        countdownStore.load();

        // Custom header
        dateView = (AutoResizeTextView) findViewById(R.id.date);
        dateView.setTypeface(Font.ALLER_LIGHT.getTypeface());
        shareButton = (ImageView) findViewById(R.id.share_btn);
        noteButton = (ImageView) findViewById(R.id.note_btn);
        shareButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);

        // Add fragments
        fragments.add(AboutFragment.newInstance(false));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new CountdownPagerAdapter(this, this.getFragmentManager()));

        pagerIndicator = (com.viewpagerindicator.e) findViewById(R.id.pager_indicator);
        pagerIndicator.setViewPager(viewPager);
        pageChangeListener = new PageChangeListener(this);
        pagerIndicator.setOnPageChangeListener(pageChangeListener);

        // Intent extras seed the state on first creation; after a restore the saved values are
        // used instead, including whether the upgrade popup was already shown.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            countdownId = intent.getLongExtra("countdown_id", -1);
            countdownTitle = intent.getStringExtra("countdown_title");
            launchCondition = intent.getIntExtra("launch_condition", 0);
        } else {
            countdownId = savedInstanceState.getLong("countdown_id", countdownId);
            countdownTitle = savedInstanceState.getString("countdown_title");
            launchCondition = savedInstanceState.getInt("launch_condition", 0);
            upgradePopupShown = savedInstanceState.getBoolean("upgrade_popup_shown", false);
        }

        final int countdownCount = countdownStore.getCount();
        position = countdownStore.indexOf(countdownId);

        // An id not in the store falls back to the first page and shows a message. With an empty
        // store every index fails this test, so the message is shown and then the screen finishes.
        if (position < 0 || position >= countdownCount) {
            position = 0;

            final String title = TextUtils.isEmpty(countdownTitle) ? getString(android.R.string.untitled) : countdownTitle;
            App.showMessage(this, getString(R.string.countdown_not_found_msg, title));
        }

        if (countdownCount == 0) {
            finish();
        } else {
            pagerIndicator.setCurrentItem(position);
            pageChangeListener.a_(position);
        }
    }

    @Override
    protected void onDestroy() {
        adsController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("countdown_id", countdownId);
        outState.putString("countdown_title", countdownTitle);
        outState.putInt("launch_condition", launchCondition);
        outState.putBoolean("upgrade_popup_shown", upgradePopupShown);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ticking starts in onResume and stops in onPause, so the per-second updates run only
        // while the screen is visible.
        startTicking();
        adsController.resume();
        checkLaunchPopup();
        App.getTracker().trackScreen("Countdown Details");
    }

    // 0 = none, 1 = reload pager after an edit, 2 = refresh header
    private int pendingAction = 0;

    @Override
    protected void onPause() {
        adsController.pause();
        super.onPause();
        stopTicking();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_btn:
                final PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.view_countdowns_share_menu);
                ShareHelper.prepareMenu(this, popup.getMenu());
                popup.show();
                break;
            case R.id.note_btn:
                // Setting pendingAction to 2 makes the next CountdownsChangedEvent refresh the
                // header, so the note icon matches the stored note.
                if (Entitlements.hasNotes()) {
                    NoteDialogFragment.show(getFragmentManager(), countdownStore.get(position).getId());
                    pendingAction = 2;
                } else {
                    PurchaseActivity.start(this);
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_countdowns_menu, menu);
        ShareHelper.prepareMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        final int itemId = item.getItemId();

        // ShareHelper sees every item first. Each share case uses the countdown at position and a
        // new screenshot, which is null if capture failed.
        if (!ShareHelper.handleMenuItem(this, itemId)) {
            switch (itemId) {
                case android.R.id.home:
                    finish();
                    break;

                case R.id.share_via_facebook:
                    if (countdownId != -1) {
                        ShareHelper.shareViaFacebook(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                case R.id.share_via_twitter:
                    if (countdownId != -1) {
                        ShareHelper.shareViaTwitter(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                case R.id.share_via_instagram:
                    if (countdownId != -1) {
                        ShareHelper.shareViaInstagram(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                case R.id.share_via_google_plus:
                    if (countdownId != -1) {
                        ShareHelper.shareViaGooglePlus(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                case R.id.share_via_sms:
                    if (countdownId != -1) {
                        ShareHelper.shareViaSms(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                case R.id.share_via_email:
                    if (countdownId != -1) {
                        ShareHelper.shareViaEmail(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                case R.id.share_more:
                    if (countdownId != -1) {
                        ShareHelper.shareMore(this, countdownStore.get(position), captureScreenshot());
                    }
                    break;

                // Setting pendingAction to 1 makes the next CountdownsChangedEvent reload the
                // store and rebuild the pager.
                case R.id.edit_countdown:
                    App.getTracker().trackEvent("Menu", "Tap", "Edit Countdown");
                    if (countdownId != -1) {
                        pendingAction = 1;
                        EditCountdownActivity.start(this, countdownId);
                    }
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    private boolean tickScheduled = false;

    private final Runnable tickRunnable = new TickRunnable(this);

    /**
     * Runs the first tick at once and marks ticking as on; the flag stops a later onResume from
     * starting a second chain.
     */
    private void startTicking() {
        if (!tickScheduled) {
            tickRunnable.run();
            tickScheduled = true;
        }
    }

    /**
     * Delays until the next whole second of elapsedRealtime, so ticks line up with second
     * boundaries. Example: at 12345 ms, (12345 + 1000) / 1000 * 1000 is 13000, so the runnable is
     * posted about 655 ms later; at exactly 12000 it waits a full second.
     */
    final void scheduleTick() {
        final long millis = SystemClock.elapsedRealtime();
        final long nextTick = (millis + 1000) / 1000 * 1000; // Next whole second
        viewPager.postDelayed(tickRunnable, nextTick - SystemClock.elapsedRealtime());
    }

    /**
     * Removing the callback from viewPager works because scheduleTick posts on that same view.
     */
    private void stopTicking() {
        if (tickScheduled) {
            viewPager.removeCallbacks(tickRunnable);
            tickScheduled = false;
        }
    }

    /**
     * A null countdown gets the About title and hides the date, share and note views. Otherwise
     * the date shows in bold followed by the time, and the note icon uses its checked image when
     * the note is non-empty.
     */
    private void updateHeader(Countdown countdown) {
        if (countdown == null) {
            titleView.setText(R.string.title_about);
            dateView.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            noteButton.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(countdown.getTitle());

            final Date date = countdown.getDate();
            final App app = App.getInstance();
            dateView.setText(Html.fromHtml(
                    "<b>" + app.getDateFormat().format(date) + "</b>" +
                            ", " + app.getTimeFormat().format(date)));

            noteButton.setImageResource(TextUtils.isEmpty(countdown.getNote()) ?
                    R.drawable.ic_action_note_toolbar :
                    R.drawable.ic_action_note_toolbar_checked);

            dateView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            noteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The top of the visible display frame is the status bar height, and that many rows are cut
     * from the top of the root view's drawing cache. Ads are hidden during capture and shown again
     * in finally, which also restores the earlier drawing-cache setting. Any exception is
     * swallowed and null is returned.
     */
    private Bitmap captureScreenshot() {
        final Rect rectangle = new Rect();
        final Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        final int statusBarHeight = rectangle.top;

        final View rootView = findViewById(android.R.id.content).getRootView();
        final boolean wasDrawingCacheEnabled = rootView.isDrawingCacheEnabled();
        Bitmap screenshot = null;

        try {
            adsController.hide();
            rootView.setDrawingCacheEnabled(true);

            final Bitmap source = rootView.getDrawingCache();
            final Bitmap stripped = Bitmap.createBitmap(source, 0, statusBarHeight, source.getWidth(), source.getHeight() - statusBarHeight);

            // createBitmap can return the source itself when nothing is cut, for example when the
            // status bar height is 0, so recycling is skipped in that case to keep the result
            // intact.
            if (stripped != source) {
                BitmapUtils.recycle(source);
            }

            screenshot = BitmapUtils.scale(stripped, 640, 960);

            App.showToast(this, R.string.snapshot_ready);
            App.notifySnapshotTaken();
        } catch (Exception ignore) {
        } finally {
            rootView.setDrawingCacheEnabled(wasDrawingCacheEnabled);
            adsController.show();
        }

        return screenshot;
    }

    private boolean upgradePopupShown = false;
    private int launchCondition = 0;

    /**
     * True only when no popup was shown in this state, more time than the configured interval has
     * passed since the time stored in Prefs, and upgrades remain to offer. Example: with an
     * interval of 86400000 ms and a last popup 90000000 ms ago, the time test passes.
     */
    private boolean shouldShowUpgradePopup() {
        if (!upgradePopupShown) {
            final long timeSinceLastShown = System.currentTimeMillis() - Prefs.getLastUpgradePopupTime();
            final long upgradePopupDelay = App.getSettings().getUpgradePopupInterval();

            return timeSinceLastShown > upgradePopupDelay && Entitlements.hasUpgradesToOffer();
        }

        return false;
    }

    /**
     * Only launch conditions 1 and 2 qualify, each one when its own setting allows it. The popup
     * then also needs the elapsed time from Prefs.getTimeElapsed to reach the configured
     * threshold.
     */
    private void checkLaunchPopup() {
        if (!upgradePopupShown) {
            final AppSettings settings = App.getSettings();
            final boolean isLaunchFromNotification = launchCondition == 1 &&
                    settings.isUpgradePopupOnNotificationLaunch();

            final boolean isLaunchFromLauncher = launchCondition == 2 &&
                    settings.isUpgradePopupOnLauncherLaunch();

            if (isLaunchFromLauncher || isLaunchFromNotification) {
                final long msSinceLaunch = settings.getUpgradePopupLaunchThreshold();
                final long actualTimeElapsed = Prefs.getTimeElapsed(msSinceLaunch);

                if (actualTimeElapsed >= msSinceLaunch) {
                    showUpgradePopup(isLaunchFromNotification ? "On Launch From Notification" : "On Launch From Launcher");
                }
            }
        }
    }

    /**
     * The flag and the timestamp are set before the two-second delay, so another trigger during
     * the wait cannot schedule a second popup.
     */
    private void showUpgradePopup(String launchSource) {
        if (shouldShowUpgradePopup()) {
            upgradePopupShown = true;
            Prefs.setLastUpgradePopupTime(System.currentTimeMillis());
            new Handler().postDelayed(new UpgradePopupRunnable(this, launchSource), 2000L);
        }
    }

    public void onEventMainThread(CountdownsChangedEvent event) {
        // Ignores change events unless this screen started an edit or the note dialog. Afterwards
        // it resets pendingAction so each action is handled once, except when an empty store makes
        // the screen finish.
        if (pendingAction != 0) {
            switch (pendingAction) {
                case 1:
                    // Reload countdowns after an edit and refresh the pager
                    countdownStore.load();
                    final int countdownCount = countdownStore.getCount();

                    if (countdownCount == 0) { // No countdowns left
                        finish();
                        return;
                    } else { // At least one countdown remains
                        // If the edited countdown is gone, the old position is kept but clamped to
                        // the last index. Example: with five countdowns, viewing index 4 and one
                        // deleted, the count of 4 gives newPosition 3, and since 4 > 3, index 3 is
                        // used; viewing index 1 would keep 1.
                        int newPosition = countdownStore.indexOf(countdownId);
                        if (newPosition == -1) {
                            newPosition = countdownCount - 1;
                            if (position <= newPosition) {
                                newPosition = position;
                            }
                        }

                        // Clear the stored id and position
                        countdownId = -1;
                        position = -1;

                        // Refresh pager and indicator
                        viewPager.getAdapter().c();
                        pagerIndicator.a();

                        // Set new position
                        pagerIndicator.setCurrentItem(newPosition);
                        pageChangeListener.a_(newPosition);

                        // Show the upgrade popup if needed
                        if (!upgradePopupShown && App.getSettings().isUpgradePopupOnEditEnabled()) {
                            showUpgradePopup("On Countdown Edit");
                        }
                    }
                    break;
                case 2:
                    // Re-reads the countdown at the current position, so a changed note updates
                    // the note icon and the other header fields.
                    updateHeader(countdownStore.get(position));
                    break;
            }
            pendingAction = 0;
        }
    }
}
