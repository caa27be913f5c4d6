/*
 * Shared toolbar-menu behaviour for the app's screens. handleMenuItemClick routes common item ids
 * to their screens, dialogs or external pages and logs most taps to the analytics tracker.
 * populateMenuIcons gives known items icon-font drawables through setMenuIcon, and tintMenuIcons
 * later recolours two of those drawables. Because tintMenuIcons casts the existing icons,
 * setMenuIcon must have run for those items first.
 */
package app.countdown.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.auth.LoginActivity;
import com.brivetor.countdownplus.ui.more.SettingsActvity;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import util.share.ShareIntents;

public final class MenuActions {
    /**
     * Returns true when the id was handled, so an options-item callback can stop there, and false
     * for any other id so the caller can fall through. Each handled case except log_in sends a
     * "Menu"/"Tap" analytics event that names the destination.
     */
    public static boolean handleMenuItemClick(FragmentActivity activity, int itemId) {
        switch(itemId) {
            case R.id.app_settings:
                SettingsActvity.start(activity);
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "Open Settings");
                return true;
            case R.id.community_page: {
                ShareIntents.openFacebookPage(activity, activity.getString(R.string.facebook_community_page_id));
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "Community Page");
                return true;
            }
            case R.id.instagram_page:
                ShareIntents.openInstagramProfile(activity, "example_account");
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "Instagram Page");
                return true;
            case R.id.tutorials_page: {
                final App app = App.from(activity);
                // Opens the videos link from the config manager with a generic view intent, so
                // whichever installed app handles that URL shows it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(app.getConfigManager().getVideosLink())));
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "YouTube Page");
                return true;
            }
            case R.id.upgrades:
                PurchaseActivity.start(activity);
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "Upgrades");
                return true;
            case R.id.log_in:
                LoginActivity.launch(activity);
                // Login is the only handled case that launches without sending an analytics event.
                return true;
            case R.id.rate_us: {
                AppDialogFragment.showRateDialog(activity);
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "Rate App");
                return true;
            }
            case R.id.twitter_page:
                ShareIntents.openTwitterProfile(activity, "example_account");
                App.from(activity).getAnalyticsTracker()
                        .sendEvent("Menu", "Tap", "Twitter Page");
                return true;
            default:
                return false;
        }
    }

    /**
     * setMenuIcon skips ids that are missing from this menu, so the same call serves any menu that
     * holds only some of these items.
     */
    public static void populateMenuIcons(Activity activity, Menu menu) {
        setMenuIcon(activity, menu, R.id.top_level_menu, FontAwesomeIcons.fa_bars,
                R.color.grey_control);
        setMenuIcon(activity, menu, R.id.add_event, IoniconsIcons.ion_plus_round,
                R.color.grey_control);
        setMenuIcon(activity, menu, R.id.new_countdown, IoniconsIcons.ion_plus_round,
                R.color.green);
        setMenuIcon(activity, menu, R.id.view_notifications, FontAwesomeIcons.fa_bell_o,
                R.color.grey_control);
        setMenuIcon(activity, menu, R.id.notifications, FontAwesomeIcons.fa_bell_o,
                R.color.tint);
        setMenuIcon(activity, menu, R.id.new_group, IoniconsIcons.ion_plus_round,
                R.color.green);
        setMenuIcon(activity, menu, R.id.sync_countdowns, IoniconsIcons.ion_ios_cloud_upload,
                R.color.tint);
        setMenuIcon(activity, menu, R.id.sample_countdowns, IoniconsIcons.ion_plus_round,
                R.color.chameleon_flat_red_dark);
        setMenuIcon(activity, menu, R.id.goto_today, IoniconsIcons.ion_android_calendar,
                R.color.tint);
        setMenuIcon(activity, menu, R.id.log_in, IoniconsIcons.ion_log_in,
                R.color.tint);
        setMenuIcon(activity, menu, R.id.upgrades, IoniconsIcons.ion_android_cart,
                R.color.like);
        setMenuIcon(activity, menu, R.id.rate_us, IoniconsIcons.ion_android_star,
                R.color.chameleon_flat_yellow);
        setMenuIcon(activity, menu, R.id.share_app, IoniconsIcons.ion_android_share_alt,
                R.color.tint);
        setMenuIcon(activity, menu, R.id.community_page, IoniconsIcons.ion_social_facebook,
                R.color.social_facebook);
        setMenuIcon(activity, menu, R.id.instagram_page, IoniconsIcons.ion_social_instagram_outline,
                R.color.social_instagram);
        setMenuIcon(activity, menu, R.id.twitter_page, IoniconsIcons.ion_social_twitter,
                R.color.social_twitter);
        setMenuIcon(activity, menu, R.id.tutorials_page, IoniconsIcons.ion_social_youtube,
                R.color.social_youtube);
        setMenuIcon(activity, menu, R.id.app_settings, FontAwesomeIcons.fa_cog,
                R.color.grey_control);
        setMenuIcon(activity, menu, R.id.fix_permissions, IoniconsIcons.ion_alert_circled,
                R.color.warning);
    }

    /**
     * Builds an icon-font drawable in the given colour resource at action-bar size. If the menu
     * has no item with menuId, nothing changes.
     */
    public static void setMenuIcon(Context context, Menu menu, int menuId,
                                   Icon iconRes, int colorRes) {
        final MenuItem item = menu.findItem(menuId);
        if(item == null) return;
        item.setIcon(new IconDrawable(context, iconRes).colorRes(colorRes).actionBarSize());
    }

    /**
     * transparent selects an opaque grey icon (alpha 0xFF, which is 255). Otherwise the icon is
     * white at alpha 0xBF, which is 191 of 255, or about 75% opacity.
     */
    public static void tintMenuIcons(Context context, Menu menu, boolean transparent) {
        for(int menuId : new int[] {R.id.top_level_menu, R.id.add_event}) {
            final MenuItem menuItem = menu.findItem(menuId);
            if(menuItem == null) continue;
            // The cast needs the icon to be an IconDrawable, as setMenuIcon sets it; an icon of
            // any other Drawable type throws ClassCastException.
            final IconDrawable iconDrawable = ((IconDrawable) menuItem.getIcon());
            iconDrawable.colorRes(transparent ? R.color.grey_control : android.R.color.white)
                        .alpha(transparent ? 0xFF : 0xBF);
            // Sets the recoloured drawable back on the item.
            menuItem.setIcon(iconDrawable);
        }
    }
}
