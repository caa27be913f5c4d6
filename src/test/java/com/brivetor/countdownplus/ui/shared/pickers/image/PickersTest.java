/*
 * Drives SelectImageAssetActivity through its mode fragment to the extra_backgrounds pack and
 * back, and SelectFacebookImageActivity through its login error. The list helper lays out a
 * fragment's android.R.id.list at a fixed size so its rows get views. The click helper taps the
 * row view at a position and idles the main looper, and JobRunner.reset runs after each test. The
 * pack test adds one credit, picks the first image and expects an OK result with an ImageSpec
 * whose file exists and no credit left. The other test expects a dialog fragment, a screen that
 * stays open, and a cancelled result after back.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.SimpleItem;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.SimpleItemData;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.jobs.JobRunner;
import host.LocalApp;

/** The image picker returns a pack image from the local server; the Facebook screen survives the stand-in's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class PickersTest {

    private final App app = App.from(RuntimeEnvironment.getApplication());

    @After
    public void dropJobManager() throws Exception {
        JobRunner.reset();
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(android.R.id.list);
        // Measuring at 1080 by 20000 exactly and laying out at that size lets the RecyclerView
        // create views for rows far down the list, so click can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row with no view, so the list must
        // have gone through list before click is used on it.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAnImageFromAPackReturnsItsSpec() throws Exception {
        Activity screen = Robolectric.buildActivity(SelectImageAssetActivity.class,
                new Intent(app, SelectImageAssetActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment modes = ((SelectImageAssetActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(SelectImageAssetModeFragment.class.getSimpleName());
        RecyclerView modeList = list(modes);
        FlexibleAdapter<?> rows = (FlexibleAdapter<?>) modeList.getAdapter();
        // pack stays -1 when no row has the extra_backgrounds subtitle, and the click then fails;
        // if several rows match, the last one is used.
        int pack = -1;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i) instanceof SimpleItem
                    && "extra_backgrounds".equals(((SimpleItemData) ((SimpleItem) rows.getItem(i)).getModel()).subtitle)) pack = i;
        }
        click(modeList, pack);

        Fragment packFragment = ((SelectImageAssetActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(SelectImagePackFragment.class.getSimpleName());
        assertNotNull(packFragment);
        // getView is checked first because the pack fragment may not have created its view yet;
        // the condition holds once its list shows three images.
        await(() -> packFragment.getView() != null
                && ((RecyclerView) packFragment.getView().findViewById(android.R.id.list)).getAdapter().getItemCount() == 3);
        // The credit added here is spent by the pick, which is why the token count asserted below
        // is zero.
        app.getSettingsStore().addCredit();
        // Row 0 of the pack list is the image expected back with id eb_sunrise.
        click(list(packFragment), 0);
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ImagePacks.ImageSpec spec = shadowOf(screen).getResultIntent().getParcelableExtra("result_image_spec");
        assertEquals("extra_backgrounds", spec.sku);
        assertEquals("eb_sunrise", spec.id);
        assertTrue(spec.getFile(app).exists());
        assertEquals(0L, app.getSettingsStore().getCreditTokens());
    }

    @Test
    public void facebookPickerShowsTheLoginErrorAndStaysUsable() {
        SelectFacebookImageActivity screen = Robolectric.buildActivity(SelectFacebookImageActivity.class,
                new Intent(app, SelectFacebookImageActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Any DialogFragment counts as the error being shown.
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        assertFalse(screen.isFinishing());
        // Backing out is how the user leaves after the error, and it must report RESULT_CANCELED.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
