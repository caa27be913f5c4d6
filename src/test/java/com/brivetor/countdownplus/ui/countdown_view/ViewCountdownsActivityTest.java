/*
 * Checks under Robolectric that tapping the "Trip" countdown in MainActivity's list starts
 * ViewCountdownsActivity on Trip's page, and that the page's day counter moves on after the
 * activity comes back from the background. Two countdowns are stored through the session's
 * CountdownManager before MainActivity is built. The test waits for the list adapter to fill, lays
 * the RecyclerView out by hand so its rows are bound, and clicks Trip's row. It then replays the
 * captured intent into a newly built ViewCountdownsActivity, moves Joda's clock two days ahead and
 * idles the looper so the counter can refresh.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdowns.CountdownsAdapter;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.LocalApp;

/** Tapping a countdown in the list opens it full-screen in ViewCountdownsActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class ViewCountdownsActivityTest {

    @Test
    public void tappedCountdownOpensOnItsOwnPage() {
        // The countdowns are stored before MainActivity is built, so they are already there when
        // the list first loads.
        App app = App.from(RuntimeEnvironment.getApplication());
        app.getSessionManager().getCountdownManager().createCountdown("Exam", DateTime.now().plusDays(1));
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(9));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.countdowns_view).findViewById(android.R.id.list);
        CountdownsAdapter adapter = (CountdownsAdapter) list.getAdapter();
        // Waits for the adapter to report at least four items, which is more than the two
        // countdowns alone. It stops without failing after 100 rounds of 300 ms, which is 30 s of
        // looper time.
        for (int i = 0; i < 100 && adapter.getItemCount() < 4; i++) ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Measuring and laying out at a 1080×1920 size makes the RecyclerView bind view holders.
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The scan moves up the positions until getCountdown returns Trip, so Trip must be in the
        // adapter. The click then goes to the item view's first child, not to the item view
        // itself.
        int position = 0;
        while (!trip.equals(adapter.getCountdown(position))) position++;
        ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0).performClick();

        // MainActivity can start other activities first, so the loop pops started intents until
        // one names ViewCountdownsActivity. If the queue runs out, the next call returns null and
        // the loop throws a NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!ViewCountdownsActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        // Building the viewer from the captured intent gives it whatever extras MainActivity put
        // there. setup() runs create, start and resume.
        ActivityController<ViewCountdownsActivity> controller = Robolectric.buildActivity(ViewCountdownsActivity.class, intent).setup();
        ViewCountdownsActivity viewer = controller.get();
        // Three seconds of looper time lets the pager and its pages load before the checks run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // Trip's page is expected at index 1, the second of the two countdown pages.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Trip", ((ToolbarTitle) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        // startsWith leaves room for more text after the formatted start date.
        assertTrue(((TextView) viewer.findViewById(R.id.date)).getText().toString()
                .startsWith(app.getDateFormatter().print(trip.getStartDate())));
        assertEquals(3, pager.getAdapter().getCount()); // two countdowns and About
        // Child views need not follow adapter order, so the loop looks through the pager's
        // children for the page whose time_value_0 shows "008". Trip was created 9 days ahead, and
        // the seconds spent since then leave 8 whole days, shown as three digits. If no child
        // matches, days stays on the last child checked.
        TextView days = pager.getChildAt(0).findViewById(R.id.time_value_0);
        for (int i = 1; i < pager.getChildCount() && !"008".contentEquals(days.getText()); i++) {
            days = pager.getChildAt(i).findViewById(R.id.time_value_0);
        }
        assertEquals("008", days.getText().toString());

        // Back from the background, the shown page counts on.
        controller.pause().stop().restart().start().resume();
        // With the clock two days ahead, Trip has about 6 days and 23 hours left, so the counter
        // should go from "008" to "006". The finally block puts the system clock back for later
        // tests.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusDays(2).getMillis());
        try {
            // Two seconds of looper time give the resumed page a chance to redraw its counter.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        // days still points at the view found before pause and resume, so this checks that the
        // same page view was updated in place.
        assertEquals("006", days.getText().toString());
    }
}
