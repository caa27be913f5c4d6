/*
 * Robolectric tests of countdown storage through the session manager the app exposes as a
 * DataStore. They create countdowns through its countdown manager and read them back through the
 * sorted, active, in-progress, completed and deleted queries. They also inspect the SQLite file
 * created at install and save an editor draft with a recurrence and a location. Results are
 * compared as ordered lists of titles, so each assertion shows which query returned which
 * countdown.
 */
package app.countdown;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;
import com.brivetor.countdownplus.types.RecurrenceType;
import com.brivetor.countdownplus.types.WidgetType;

import e.c.a.i.events.draft.EventDraft;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.LocalApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data jobs the Countdowns tab rests on, through the DataStore App builds and initializes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class DataStoreTest {

    /**
     * Looks the store up from the Robolectric application on every call rather than keeping it in
     * a field.
     */
    private static DataStore store() {
        return App.from(RuntimeEnvironment.getApplication()).getSessionManager();
    }

    /**
     * Maps countdowns to their titles in query order, so the assertions check order as well as
     * membership.
     */
    private static List<String> titles(List<Countdown> countdowns) {
        List<String> titles = new ArrayList<>();
        for (Countdown countdown : countdowns) titles.add(countdown.getTitle());
        return titles;
    }

    @Test
    public void countdownSavedThroughCountdownManagerReadsBackThroughDataStore() {
        // now is taken before the countdown is created, and the countdown starts three days later,
        // so it must appear in the sorted list for that time.
        long now = System.currentTimeMillis();
        Countdown saved = store().getCountdownManager().createCountdown("Trip", DateTime.now().plusDays(3));

        assertEquals(Arrays.asList("Trip"), titles(store().getCountdownManager().getSortedCountdowns(now).list()));
        Countdown loaded = store().getCountdownManager().getById(saved.getId());
        assertEquals("Trip", loaded.getTitle());
        // A new countdown is expected to carry the Simple widget type; the cast makes both sides
        // of assertEquals long values.
        assertEquals(WidgetType.Simple.getId(), (long) loaded.getWidget().getObjectId());
    }

    @Test
    public void freshInstallCreatesTheThirteenTablesAndSeedsTheWidgetTypes() {
        // Opens the database file directly and read-only, so the check sees the schema as it was
        // created on disk rather than through the app's managers.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("countdownplus_v4.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        // Leaves out the tables that Android and SQLite create themselves, and sorts by name so
        // the result can be compared with a fixed alphabetical list.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertEquals(Arrays.asList("ALARM", "ANDROID_WIDGET", "BACKGROUND", "CIVIL_DATE", "COUNTDOWN", "COUNTRY",
                "EVENT", "HOLIDAY", "LOCATION", "RECURRENCE_RULE", "SUBREGION", "USER", "WIDGET"), tables);
        db.close();
        // Each widget type must be seeded as a row whose title equals the type's localized title.
        for (WidgetType type : WidgetType.values()) {
            assertEquals(type.getTitle(RuntimeEnvironment.getApplication()),
                    store().getPreferenceManager().findByOid(type.getId()).getTitle());
        }
        // After a fresh install, the data migration version preference must read 1.
        assertEquals(1, (int) App.from(RuntimeEnvironment.getApplication()).getSettingsStore().getDataMigrationVersion().get());
    }

    @Test
    public void countdownsTabSectionsSplitOnTheRefreshTime() {
        CountdownManager manager = store().getCountdownManager();
        DateTime now = DateTime.now();
        manager.createCountdown("Trip", now.plusDays(3));
        manager.createRangeCountdown("Festival", now.minusDays(1), now.plusDays(1));
        manager.createRangeCountdown("Concert", now.minusDays(3), now.minusDays(2));

        // All queries use the same time. The range spanning now is expected as active, the future
        // countdown as sorted, and the range that ended two days ago from the in-progress query;
        // the completed query is expected to be empty.
        long time = now.getMillis();
        assertEquals(Arrays.asList("Festival"), titles(manager.getActiveCountdowns(time).list()));
        assertEquals(Arrays.asList("Trip"), titles(manager.getSortedCountdowns(time).list()));
        assertEquals(Arrays.asList("Concert"), titles(manager.getInProgressCountdowns(time).list()));
        assertTrue(manager.getCompletedCountdowns(time).list().isEmpty());
    }

    @Test
    public void deletingKeepsASyncedCountdownAsDeletedAndRemovesAnUnsyncedOne() {
        CountdownManager manager = store().getCountdownManager();
        Countdown synced = manager.createCountdown("Synced", DateTime.now().plusDays(2));
        // Only this countdown has an end time saved; the test expects deletion to keep it in the
        // deleted list while the other one is removed outright.
        synced.setEndTime(DateTime.now().minusHours(1));
        manager.save(synced);
        Countdown local = manager.createCountdown("Local", DateTime.now().plusDays(4));
        // The id is kept before deletion so that getById can be checked for null afterwards.
        long localId = local.getId();

        manager.deleteCountdown(synced);
        manager.deleteCountdown(local);

        assertTrue(manager.getSortedCountdowns(System.currentTimeMillis()).list().isEmpty());
        assertEquals(Arrays.asList("Synced"), titles(manager.getDeletedCountdowns().list()));
        assertEquals(null, manager.getById(localId));
    }

    @Test
    public void editorDraftWithYearlyRecurrenceAndLocationIsStoredRolledForward() {
        CountdownManager manager = store().getCountdownManager();
        // The draft starts at midnight twenty days ago, so its yearly occurrence has already
        // passed and is expected to be stored one year later.
        DateTime start = DateTime.now().withTimeAtStartOfDay().minusDays(20);
        EventDraft draft = manager.newTempCountdown();
        draft.setTitle("Anniversary");
        draft.setStartDate(start);
        draft.setEndDate(start);
        draft.setRecurrenceType(RecurrenceType.EVERY_YEAR);
        Location2 place = new Location2();
        place.setName("Harbour Hall");
        place.setCity("Bergen");
        draft.setLocation(place);

        // saveRecord writes the draft, and refresh reloads the countdown so that the assertions
        // read stored values.
        Countdown saved = draft.saveRecord();
        manager.refresh(saved);

        // The draft set only dates, so no start time is expected, and the start date is expected
        // to have moved exactly one year forward.
        assertEquals(null, saved.getStartTime());
        assertEquals(start.plusYears(1).getMillis(), saved.getStartDate().getMillis());
        assertEquals(Arrays.asList("Anniversary"), titles(manager.getSortedCountdowns(System.currentTimeMillis()).list()));
        RecurrenceRule rule = saved.getRecurrenceRule();
        // The rule and the location are each refreshed through their own manager before their
        // fields are read.
        store().getRecordManager().refresh(rule);
        assertEquals(RecurrenceType.EVERY_YEAR, RecurrenceType.fromRecurrence(rule));
        Location2 location = saved.getLocation();
        store().getLocationManager().refresh(location);
        assertEquals("Harbour Hall", location.getName());
        assertEquals("Bergen", location.getCity());
        // The stored location refers back to its countdown by the countdown's id.
        assertEquals(saved.getId(), location.getCountdownRef());
    }
}
