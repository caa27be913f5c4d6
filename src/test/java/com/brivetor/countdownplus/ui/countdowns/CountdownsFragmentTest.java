/*
 * Exercises MainActivity's Countdowns tab. One test checks that stored countdowns, including one
 * in the past, are listed with their remaining-time text, and that the backup header's badge sits
 * at the cloud icon's corner. The other test checks that an image returned by the picker becomes
 * the countdown's background. Both tests store countdowns through the session's CountdownManager
 * before building MainActivity, then call waitForText. waitForText alternates looper idling with a
 * manual layout pass until the wanted string shows. The picker result is fed back through
 * Robolectric's ShadowActivity as if SelectImageAssetActivity had returned a PNG file.
 */
package com.brivetor.countdownplus.ui.countdowns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.shownTexts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.bumptech.glide.Glide;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.LocalApp;

/** The Countdowns tab lists the stored countdowns; a thumbnail opens the image picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class CountdownsFragmentTest {

    @Test
    public void countdownsTabListsStoredCountdowns() throws Exception {
        // The countdowns are stored before the activity is built, so the tab's first load includes
        // them.
        App app = App.from(RuntimeEnvironment.getApplication());
        app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        // Exam lies three days in the past, so the list must also show countdowns that have
        // already passed.
        app.getSessionManager().getCountdownManager().createCountdown("Exam", DateTime.now().minusDays(3));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is the text snapshot from the last round. Passing it as the assertion message
        // prints everything shown when a text is missing.
        List<String> texts = waitForText(activity, "Trip");
        assertTrue(texts.toString(), texts.contains("Exam"));
        // Trip was created 3 days ahead and a few seconds pass before it is drawn, so it reads "2
        // days 23 hours" and some minutes. The minutes depend on run time, so the pattern leaves
        // them open.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("2 days 23 hours \\d+ minutes Until")));

        // The header's sync badge sits at the corner of the cloud icon it marks.
        View backup = activity.findViewById(R.id.backup);
        // badge_image is the cloud icon and badge_icon is the badge drawn over it.
        android.widget.ImageView cloud = backup.findViewById(R.id.badge_image);
        android.widget.ImageView badge = backup.findViewById(R.id.badge_icon);
        assertNotNull(badge.getDrawable());
        // The expected right edge is where a drawable centred in its view ends: left + (view width
        // + drawable width) / 2, using integer division. For example, a 48-wide view at left 100
        // holding a 24-wide drawable gives 100 + 72/2 = 136.
        assertEquals(cloud.getLeft() + (cloud.getWidth() + cloud.getDrawable().getIntrinsicWidth()) / 2, badge.getRight());
        // The same centring rule is applied vertically, for the bottom edge.
        assertEquals(cloud.getTop() + (cloud.getHeight() + cloud.getDrawable().getIntrinsicHeight()) / 2, badge.getBottom());
    }

    @Test
    public void thumbnailPickerResultBecomesTheCountdownImage() throws Exception {
        Glide.tearDown(); // Glide is a static singleton; drop the one an earlier test's app built
        App app = App.from(RuntimeEnvironment.getApplication());
        Countdown trip = app.getSessionManager().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(activity, "Trip");
        RecyclerView list = activity.findViewById(R.id.countdowns_view).findViewById(android.R.id.list);
        // Positions with no countdown return null from getCountdown. The scan stops at the first
        // position that holds one, which is Trip's, since only Trip is stored.
        int position = 0;
        while (((CountdownsAdapter) list.getAdapter()).getCountdown(position) == null) position++;
        // btn_thumb inside the row starts the picker for a result. Idling runs the work the click
        // posted.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_thumb).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric's record of the start keeps the intent; receiveResult reuses that intent
        // below to route the result back to the activity.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectImageAssetActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 64×64 PNG is written to the cache dir so the result handler gets an actual image
        // file.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file is handed back under the "result_file_data" extra, wrapped in
        // rx_paparazzo2's FileData with its name and MIME type.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_data", new FileData(picked, "picked.png", "image/png")));

        // The loop sleeps real time as well as idling the main looper, so work on other threads
        // can progress. It polls the trip object that createCountdown returned, for up to 200
        // rounds of 25 ms each, about 5 s.
        for (int i = 0; i < 200 && trip.getBackgroundId() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Reloading by id reads the stored countdown and its background from the manager, not from
        // the in-memory object.
        Background background = app.getSessionManager().getCountdownManager().getById(trip.getId()).getBackground();
        assertEquals(1, background.getSource());
        // The background's path is relative to AppFiles' backgrounds dir, so the picked image must
        // have been saved there.
        assertTrue(new File(AppFiles.getBackgroundsDir(app), background.getPath()).exists());
    }

    /**
     * Each round sleeps 30 ms of real time, idles 300 ms of looper time, lays out the whole decor
     * view at 1080×1920 so the RecyclerView binds its rows, and collects the shown texts. After
     * 100 rounds it returns the last snapshot even if wanted never appeared, so callers must
     * assert on the result.
     */
    static List<String> waitForText(Activity activity, String wanted) throws InterruptedException {
        // Starting with an empty list makes the loop run at least once.
        List<String> texts = List.of();
        for (int i = 0; i < 100 && !texts.contains(wanted); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            texts = shownTexts(root);
        }
        return texts;
    }
}
