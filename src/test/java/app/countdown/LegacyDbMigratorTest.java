/*
 * Boots the app through LegacyDbApp, so the legacy file is already migrated when the test method
 * runs. It then reads the rows back through the app's session manager and checks titles, dates,
 * widget links, theme data and the stored data-migration version. The only setup is the
 * application class named in @Config, and the test itself never calls a migration.
 */
package app.countdown;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.types.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A legacy countdownplus.sqlite found at App's start is copied into countdownplus_v4.sqlite and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LegacyDbApp.class)
public class LegacyDbMigratorTest {

    @Test
    public void legacyDatabaseWithTwoCountdownsIsMigratedAtStart() {
        App app = App.from(RuntimeEnvironment.getApplication());
        DataStore store = app.getSessionManager();

        // The test expects date order: Wedding, one DAY earlier than Graduation, comes first.
        List<Countdown> countdowns = store.getCountdownManager().getSortedCountdowns(System.currentTimeMillis()).list();
        assertEquals(2, countdowns.size());
        Countdown wedding = countdowns.get(0);
        Countdown graduation = countdowns.get(1);
        assertEquals("Wedding", wedding.getTitle());
        // The start date must equal the raw DATE column value, so the copy keeps epoch
        // milliseconds unchanged.
        assertEquals(LegacyDbApp.FIRST_DATE, wedding.getStartDate().getMillis());
        assertEquals("Graduation", graduation.getTitle());
        // widget links survive, the seeded types keep their rows
        assertEquals(WidgetType.Simple.getId(), (long) wedding.getWidget().getObjectId());
        assertEquals(WidgetType.Calendar.getId(), (long) graduation.getWidget().getObjectId());
        // SchemaMigrator V1 ran on the copied rows: sync ids filled, legacy widget config turned into a theme
        assertNotNull(wedding.getSubtitle());
        // Graduation's legacy row had a NULL OID, so this subtitle was filled during the
        // migration, not copied.
        assertNotNull(graduation.getSubtitle());
        // The theme is looked up for the Calendar type because Graduation was linked to widget row
        // 2.
        Map<String, Object> theme = CountdownManager.findThemeForType(graduation, WidgetType.Calendar);
        assertEquals("calendar", theme.get("name"));
        // The legacy key must be gone from the data map once its content has become a theme.
        assertFalse(graduation.getDataMap().containsKey("calendar_widget_config"));
        // The stored data-migration version must read 1 after startup.
        assertEquals(1, (int) app.getSettingsStore().getDataMigrationVersion().get());

        // The legacy file is deleted once its rows are copied, so a later start finds nothing to
        // migrate.
        assertFalse(app.getDatabasePath("countdownplus.sqlite").exists());
    }
}
