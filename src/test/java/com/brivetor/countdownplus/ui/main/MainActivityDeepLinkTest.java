package com.brivetor.countdownplus.ui.main;

import static org.junit.Assert.assertEquals;
import static host.TestSupport.clickText;

import android.content.Intent;
import android.net.Uri;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.LocalApp;

/** countdownplus://countdown/new opens MainActivity, which asks and then adds the countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class MainActivityDeepLinkTest {

    @Test
    public void addCountdownLinkIsConfirmedAndSaved() {
        // ed carries the end date, as the end-date assertion below shows.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("countdownplus://countdown/new?title=Lisbon&date=12/24/2031&ed=12/27/2031&fmt=ddmmyyyy"));
        Robolectric.buildActivity(MainActivity.class, link).setup();
        // Idling lets MainActivity handle the link and show its confirmation dialog.
        ShadowLooper.idleMainLooper();

        // Only the latest dialog's views are searched for the OK label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        ShadowLooper.idleMainLooper();

        // Exactly one stored row shows the link added a single countdown and nothing else.
        List<Countdown> rows = App.from(RuntimeEnvironment.getApplication()).getSessionManager()
                .getCountdownManager().getSortedCountdowns(0).list();
        assertEquals(1, rows.size());
        assertEquals("Lisbon", rows.get(0).getTitle());
        // Both dates are expected at midnight, with no time of day taken from the link.
        assertEquals(new DateTime(2031, 12, 24, 0, 0), rows.get(0).getStartDate());
        assertEquals(new DateTime(2031, 12, 27, 0, 0), rows.get(0).getEndDate());
        assertEquals("Added to countdowns: Lisbon", ShadowToast.getTextOfLatestToast());
    }
}
