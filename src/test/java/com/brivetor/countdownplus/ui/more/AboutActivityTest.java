package com.brivetor.countdownplus.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.clickText;

import android.app.Dialog;
import android.content.Intent;

import com.brivetor.countdownplus.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.LocalApp;

/** About, Rate us, then "rate" opens the app's Play Store page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class AboutActivityTest {

    @Test
    public void rateUsOpensTheStorePage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling lets the rate dialog show.
        about.findViewById(R.id.rate_us).performClick();
        ShadowLooper.idleMainLooper();

        Dialog rate = ShadowDialog.getLatestDialog();
        // The label is searched only inside the dialog's controls group, so text elsewhere in the
        // dialog cannot match.
        clickText(rate.findViewById(R.id.dialog_controls_group), about.getString(R.string.rate_yes));

        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brivetor.countdownplus.lite", store.getDataString());
    }
}
