/*
 * Follows a holiday from the Holidays tab into EventDetailsActivity and joins it, under a US
 * English locale. MainActivity starts on HolidaysFragment with location permission granted, and
 * the tutorial's call-to-action enables holidays. The test then waits for a Thanksgiving Day row
 * and clicks it. The intent that click starts is replayed into a built EventDetailsActivity, whose
 * shown texts and Join button are checked against what the CountdownManager stores.
 */
package com.brivetor.countdownplus.ui.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.shownTexts;
import static host.TestSupport.wrappedRow;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragment;
import com.brivetor.countdownplus.ui.holidays.views.HolidaysViewGroup;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import host.LocalApp;

/**
 * The qualifiers set the device locale to US English; the expected holiday names and the 🇺🇸 title
 * are written for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, qualifiers = "en-rUS")
public class EventDetailsActivityTest {

    /** Tapping a holiday row opens its details; Join adds the holiday to the countdowns. */
    @Test
    public void holidayRowOpensDetailsAndJoinAddsCountdown() throws Exception {
        // Permission is granted before MainActivity is built, as for a user who has already
        // allowed location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), HolidaysFragment.class)).setup().get();
        HolidaysViewGroup holidays = main.findViewById(R.id.holidays_view);
        // The tutorial's call-to-action is what enables the holiday list.
        holidays.getTutorialCtaButton().performClick();
        RecyclerView list = holidays.findViewById(android.R.id.list);
        // The row is looked up again after the wait, because the waiting lookup only tests that it
        // exists.
        await(() -> wrappedRow(list, "Thanksgiving Day") != null);
        wrappedRow(list, "Thanksgiving Day").performClick();

        Intent next;
        // The do-while pops at least one started intent and keeps going until one names
        // EventDetailsActivity.
        do next = shadowOf(main).getNextStartedActivity(); while (!EventDetailsActivity.class.getName().equals(next.getComponent().getClassName()));
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, next).setup().get();
        List<String> shown = shownTexts(details.getWindow().getDecorView());
        // "Share code" and the code are a single shown text with a line break. Both checks share
        // one assertion, so a failure prints every shown text.
        assertTrue(shown.toString(), shown.contains("Thanksgiving Day") && shown.contains("Share code\nh:us-thanksgiving"));

        details.findViewById(R.id.join).performClick();
        // Idling the main looper lets the Join click's posted work finish before the store is
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the single countdown of type "holiday" that the Join click stored.
        Countdown added = App.from(details).getSessionManager().getCountdownManager().getByCountdownableType("holiday").unique();
        // The stored title is prefixed with the country's flag emoji.
        assertEquals("🇺🇸 Thanksgiving Day", added.getTitle());
        assertTrue(((TextView) details.findViewById(R.id.join)).getText().toString().contains("Joined"));
    }
}
