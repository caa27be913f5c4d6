/*
 * Opens MainActivity on the More tab and runs MoreFragment's row handler for each adapter row. For
 * each row it records what was started: the short class name when the intent names a component,
 * otherwise its data Uri. That list must equal the eleven expected targets in order, two of which
 * are built from a string resource and the config manager. Afterwards the test switches the bottom
 * navigation to the first tab and checks that two overflow menu items start PurchaseActivity and
 * SettingsActvity.
 */
package com.brivetor.countdownplus.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.purchases.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import host.LocalApp;

/** The More tab's rows and the shared overflow menu (MenuActions) open their screens and pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class MoreFragmentTest {

    @Test
    public void moreRowsAndOverflowItemsOpenTheirTargets() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), MoreFragment.class)).setup().get();
        ShadowLooper.idleMainLooper();
        MoreFragment more = null;
        // If several fragments match, the last one wins. more stays null if none does.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MoreFragment) more = (MoreFragment) f;
        while (shadowOf(main).getNextStartedActivity() != null) { } // the first-run welcome screen

        List<String> opened = new ArrayList<>();
        for (int row = 0; row < more.mRecyclerView.getAdapter().getItemCount(); row++) {
            // The view is passed as null, so only the row position drives the handler.
            more.onItemClick(null, row);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Rows that start nothing add no entry, so the list can be shorter than the row count.
            // getShortClassName returns the full name here, because these classes are not under
            // the com.brivetor.countdownplus.lite package.
            if (next != null) opened.add(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString());
        }
        assertEquals(List.of("com.brivetor.countdownplus.ui.more.ProfileActivity",
                "com.brivetor.countdownplus.ui.more.SettingsActvity",
                "com.brivetor.countdownplus.ui.purchases.PurchaseActivity",
                "https://www.facebook.com/" + main.getString(R.string.facebook_community_page_id),
                "https://www.instagram.com/example_profile",
                "https://twitter.com/example_profile",
                App.from(main).getConfigManager().getVideosLink(),
                "com.brivetor.countdownplus.ui.more.AboutActivity",
                "com.brivetor.countdownplus.ui.more.DiagnosticsActivity",
                "https://www.service.example/terms",
                "https://www.service.example/privacy"), opened);

        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(0); // back to the Countdowns tab's menu
        ShadowLooper.idleMainLooper();
        // Robolectric's clickMenuItem invokes the options menu item with that id on the activity.
        shadowOf(main).clickMenuItem(R.id.upgrades);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.app_settings);
        assertEquals(SettingsActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
