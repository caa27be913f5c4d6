/*
 * Covers the Holidays tab under a US English locale. The tests check listing by country and year,
 * adding and removing a holiday countdown from a row, a server 404 reaching the screen, and the
 * list's scroll target. Every test begins with enableHolidays, which opens MainActivity on
 * HolidaysFragment with location permission, clicks the tutorial's call-to-action and hands the
 * list back through a one-slot array. The tests then poll with TestSupport.await until rows
 * appear. They check results through the fragment's fields, the activity-scoped HolidaysViewModel
 * and the app's settings store and API cache manager. The test that fixes Joda's clock restores it
 * in a finally block.
 */
package com.brivetor.countdownplus.ui.holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.TestSupport.await;
import static host.TestSupport.texts;
import static host.TestSupport.wrappedRow;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.holidays.model.HeaderHolder;
import com.brivetor.countdownplus.ui.holidays.viewmodel.HolidaysViewModel;
import com.brivetor.countdownplus.ui.main.MainActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.countdown.CountdownManager;
import host.LocalApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class, qualifiers = "en-rUS")
public class HolidaysFragmentTest {

    /** Opens the Holidays tab and taps its "enable" button, as a user with location permission would. */
    private HolidaysFragment enableHolidays(RecyclerView[] list) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), HolidaysFragment.class)).setup().get();
        // The fragment is found by type among the activity's fragments. get() throws if there is
        // none.
        HolidaysFragment fragment = (HolidaysFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HolidaysFragment).findFirst().get();
        fragment.mHolidayViewGroup.getTutorialCtaButton().performClick();
        // The list is read after the click, from the fragment's holiday view group.
        list[0] = fragment.mHolidayViewGroup.findViewById(android.R.id.list);
        return fragment;
    }

    /** Enabling lists this year's holidays of the device's country; the country sheet and the year pager switch them. */
    @Test
    public void holidaysByCountryAndYear() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        HolidaysFragment fragment = enableHolidays(list);
        await(() -> wrappedRow(list[0], "Independence Day") != null);
        App app = App.from(fragment.getActivity());
        // The test goes on only once the app's API cache holds exactly four entries.
        await(() -> app.getSessionManager().getApiCacheManager().count() == 4);

        // Clicking the toolbar title opens CountrySelectionFragment, which is looked up by its
        // simple class name as the tag. Idling first lets that fragment transaction run.
        fragment.mToolbarTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountrySelectionFragment sheet = (CountrySelectionFragment) fragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag(CountrySelectionFragment.class.getSimpleName());
        // The sheet is expected to start with four countries.
        await(() -> sheet.mRecyclerView.getAdapter().getItemCount() == 4);
        // Typing "ger" and then advancing 300 ms of looper time lets the delayed search run, which
        // should leave only Germany.
        sheet.mSearchView.setText("ger");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> sheet.mRecyclerView.getAdapter().getItemCount() == 1);
        wrappedRow(sheet.mRecyclerView, "Germany").performClick();
        // Picking Germany must reload the list with German holidays, show Germany in the toolbar
        // and store "de" as the holiday country.
        await(() -> wrappedRow(list[0], "Tag der Deutschen Einheit") != null);
        assertTrue(texts(fragment.mToolbar).contains("Germany"));
        assertEquals("de", app.getSettingsStore().getHolidayCountry().get().get());

        // The year comes from the real clock, since this test does not fix Joda's clock.
        int nextYear = DateTime.now().getYear() + 1;
        fragment.mPagingTitleView.getNextView().performClick();
        // The next arrow moves the pager one year on. The list should then show a "January <year>"
        // row, and the paging title should show that year.
        await(() -> wrappedRow(list[0], "January " + nextYear) != null);
        assertEquals(String.valueOf(nextYear), fragment.mPagingTitleView.getTitleView().getText().toString());
    }

    /** The row's watch button adds the holiday as a countdown, and a second tap removes it. */
    @Test
    public void watchButtonAddsAndRemovesHolidayCountdown() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        HolidaysFragment fragment = enableHolidays(list);
        await(() -> wrappedRow(list[0], "Christmas Day") != null);
        CountdownManager countdowns = App.from(fragment.getActivity()).getSessionManager().getCountdownManager();

        // The store is queried right after the click with no wait, so the add must be finished
        // when the click returns.
        wrappedRow(list[0], "Christmas Day").findViewById(R.id.img_toggle_countdown).performClick();
        Countdown added = countdowns.getByCountdownableType("holiday").unique();
        assertEquals("🇺🇸 Christmas Day", added.getTitle());
        // The stored start date must fall on December 25.
        assertEquals(12, added.getStartDate().getMonthOfYear());
        assertEquals(25, added.getStartDate().getDayOfMonth());

        // The row is found again so the second click lands on the row shown after the add.
        await(() -> wrappedRow(list[0], "Christmas Day") != null);
        wrappedRow(list[0], "Christmas Day").findViewById(R.id.img_toggle_countdown).performClick();
        // The second tap must leave no countdown of type "holiday".
        assertNull(countdowns.getByCountdownableType("holiday").unique());
    }

    /** The server's 404 for an unknown country reaches the screen as an error and stores no sync time for the page. */
    @Test
    public void errorReplyReachesTheScreenAndStoresNoSyncTime() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        HolidaysFragment fragment = enableHolidays(list);
        await(() -> wrappedRow(list[0], "Independence Day") != null);
        // ViewModelProviders.of(activity) gives the activity-scoped HolidaysViewModel, the same
        // instance as others using that scope.
        HolidaysViewModel model = ViewModelProviders.of(fragment.getActivity()).get(HolidaysViewModel.class);
        List<Throwable> errors = new ArrayList<>();
        model.observeError().subscribe(errors::add);
        // The request-times prefs hold one key per synced request, and a key names its country as
        // "=us&" or "=zz&". The US key is checked first to show that successful loads do store a
        // time, which makes a missing zz key meaningful.
        SharedPreferences syncTimes = App.from(fragment.getActivity()).getSettingsStore().getRequestTimesPrefs();
        BooleanSupplier zzSynced = () -> syncTimes.getAll().keySet().stream().anyMatch(k -> k.contains("=zz&"));
        assertTrue(syncTimes.getAll().toString(), syncTimes.getAll().keySet().stream().anyMatch(k -> k.contains("=us&")));

        // "zz" is an unknown country code, for which the server answers 404.
        model.selectCountry("zz", fragment.mPagingTitleView);
        // The wait ends on either outcome, an error or a stored zz time, and the assertions then
        // say which one happened.
        await(() -> !errors.isEmpty() || zzSynced.getAsBoolean());
        assertFalse("sync time stored for the failed page: " + syncTimes.getAll().keySet(), zzSynced.getAsBoolean());
        assertTrue(errors.toString(), errors.get(0).toString().contains("404"));
    }

    /** The scroll target is the current month's header, past each empty month's "No holidays" row. */
    @Test
    public void listScrollTargetIsTheCurrentMonthsHeader() throws Exception {
        // The clock is fixed to noon on December 20 of the current year, so the current month is
        // December. The finally block restores the system clock even if an assertion fails.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(DateTime.now().getYear(), 12, 20, 12, 0).getMillis());
        try {
            RecyclerView[] list = new RecyclerView[1];
            HolidaysFragment fragment = enableHolidays(list);
            await(() -> wrappedRow(list[0], "Christmas Day") != null);
            // getSelectedHeader gives an adapter position, and getAsInt throws if it holds none.
            // The item at that position must be December's header, not the "No holidays" row of a
            // month without holidays.
            int target = ViewModelProviders.of(fragment.getActivity()).get(HolidaysViewModel.class).getSelectedHeader().getAsInt();
            IFlexible item = ((FlexibleAdapter<?>) list[0].getAdapter()).getItem(target);
            assertTrue(String.valueOf(item), item instanceof HeaderHolder);
            assertEquals(12, ((HeaderHolder) item).getDate().dateTime.getMonthOfYear());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
