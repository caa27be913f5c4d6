/*
 * Starts the app's launcher activity under LocalApp, then checks that the ads initializer reports
 * the network registered as "mopub" and that the main screen's ads view is GONE. A second,
 * settings activity is then set up on top, its ads view checked the same way, and driven through
 * pause, resume, stop and destroy.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.more.SettingsActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdsInitializer;
import host.LocalApp;

/** Ads start with the first screen (consent, then MoPub) and the banners stay hidden through a screen's life. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class BannerAdControllerTest {

    @Test
    public void adsInitializeAndBannersStayHidden() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup queued on the main looper, so startup work posted there has finished
        // before the assertions read its results.
        ShadowLooper.idleMainLooper();
        assertTrue(AdsInitializer.isNetworkInitialized("mopub"));
        assertEquals(View.GONE, main.findViewById(R.id.ads).getVisibility());

        ActivityController<SettingsActvity> settings = Robolectric.buildActivity(SettingsActvity.class).setup();
        assertEquals(View.GONE, settings.get().findViewById(R.id.ads).getVisibility());
        // Nothing is asserted after these calls, so this step only fails if a lifecycle callback
        // throws.
        settings.pause().resume().pause().stop().destroy();
    }
}
