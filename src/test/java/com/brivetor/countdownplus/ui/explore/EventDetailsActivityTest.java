package com.brivetor.countdownplus.ui.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, qualifiers = "en-rUS")
public class EventDetailsActivityTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static View row(RecyclerView list, String title) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txt_title);
            if (t != null && title.contentEquals(t.getText())) return ((ViewGroup) list.getChildAt(i)).getChildAt(0);
        }
        return null;
    }

    /** J16: tapping a holiday row opens its details; Join adds the holiday to the countdowns. */
    @Test
    public void holidayRowOpensDetailsAndJoinAddsCountdown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), HolidaysFragment.class)).setup().get();
        HolidaysViewGroup holidays = main.findViewById(R.id.holidays_view);
        holidays.getTutorialCtaButton().performClick();
        RecyclerView list = holidays.findViewById(android.R.id.list);
        await(() -> row(list, "Thanksgiving Day") != null);
        row(list, "Thanksgiving Day").performClick();

        Intent next;
        do next = shadowOf(main).getNextStartedActivity(); while (!EventDetailsActivity.class.getName().equals(next.getComponent().getClassName()));
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, next).setup().get();
        List<String> shown = texts(details.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Thanksgiving Day") && shown.contains("Share code\nh:us-thanksgiving"));

        details.findViewById(R.id.join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Countdown added = App.from(details).getSessionManager().getCountdownManager().getByCountdownableType("holiday").unique();
        assertEquals("🇺🇸 Thanksgiving Day", added.getTitle());
        assertTrue(((TextView) details.findViewById(R.id.join)).getText().toString().contains("Joined"));
    }
}
