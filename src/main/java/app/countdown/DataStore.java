/*
 * Opens the writable database through the helper, starts one greenDAO session and builds one
 * manager per table from it, each handed this store and the event bus, with the JSON mapper also
 * given to the country, event, holiday and subregion managers. Callers reach the tables only
 * through the getters, and postToDatabase runs work in a transaction on the same session.
 * initialize must be called after construction to run schema migrations and then queue the widget
 * type seeding.
 */
package app.countdown;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.DaoMaster;
import com.brivetor.countdownplus.data.db.models.DaoSession;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.prefs.adapters.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

public class DataStore {

    private final DaoSession daoSession;
    private final AlarmManager2 reminderManager;
    private final AndroidWidgetManager tagManager;
    private final BackgroundManager categoryManager;
    private final CivilDateManager civilDateManager;
    private final CountdownManager countdownManager;
    private final CountryManager apiCacheManager;
    private final EventSyncer calendarManager;
    private final HolidayManager holidayManager;
    private final LocationManager locationManager;
    private final RecordManager recordManager;
    private final SubregionManager subregionManager;
    private final UserRepository regionManager;
    private final WidgetRepository preferenceManager;
    /**
     * Holds the AppPreferences passed in as dataStore, not the OpenHelper; SchemaMigrator receives
     * it in initialize.
     */
    private final AppPreferences dbHelper;

    public DataStore(App app, DaoMaster.OpenHelper dbHelper, EventBus eventBus,
                     AppPreferences dataStore, ObjectMapper jsonMapper) {
        this.dbHelper = dataStore;
        // Every DAO below comes from this one session, so all managers work on the same database
        // connection.
        Database db = dbHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // Each manager receives this while construction is still running, so a getter for a
        // manager built on a later line returns null until that line has run.
        reminderManager = new AlarmManager2(app, this, daoSession.getAlarmDao(), dataStore, eventBus);
        tagManager = new AndroidWidgetManager(app, this, daoSession.getAndroidWidgetDao(), eventBus);
        categoryManager = new BackgroundManager(app, this, daoSession.getBackgroundDao(), eventBus);
        civilDateManager = new CivilDateManager(app, this, daoSession.getCivilDateDao(), eventBus);
        countdownManager = new CountdownManager(app, this, daoSession.getCountdownDao(), eventBus);
        apiCacheManager = new CountryManager(app, this, daoSession.getCountryDao(), jsonMapper, eventBus);
        calendarManager = new EventSyncer(app, this, daoSession.getEventDao(), jsonMapper, eventBus);
        holidayManager = new HolidayManager(app, this, daoSession.getHolidayDao(), jsonMapper, eventBus);
        locationManager = new LocationManager(app, this, daoSession.getLocationDao(), eventBus);
        recordManager = new RecordManager(app, this, daoSession.getRecurrenceRuleDao(), eventBus);
        subregionManager = new SubregionManager(app, this, daoSession.getSubregionDao(), jsonMapper, eventBus);
        regionManager = new UserRepository(app, this, daoSession.getUserDao(), eventBus);
        preferenceManager = new WidgetRepository(app, this, daoSession.getWidgetDao(), eventBus);
    }

    private void flushPreferences() {
        preferenceManager.seedWidgetTypes();
    }

    public AlarmManager2 getReminderManager() {
        return reminderManager;
    }

    public AndroidWidgetManager getTagManager() {
        return tagManager;
    }

    public BackgroundManager getCategoryManager() {
        return categoryManager;
    }

    public CivilDateManager getCivilDateManager() {
        return civilDateManager;
    }

    public CountdownManager getCountdownManager() {
        return countdownManager;
    }

    public CountryManager getApiCacheManager() {
        return apiCacheManager;
    }

    public EventSyncer getCalendarManager() {
        return calendarManager;
    }

    public HolidayManager getHolidayManager() {
        return holidayManager;
    }

    /**
     * Runs the runnable on the caller's thread inside one transaction; greenDAO commits when the
     * runnable returns and rolls back when it throws.
     */
    public void postToDatabase(Runnable runnable) {
        daoSession.runInTx(runnable);
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public RecordManager getRecordManager() {
        return recordManager;
    }

    public SubregionManager getSubregionManager() {
        return subregionManager;
    }

    public UserRepository getRegionManager() {
        return regionManager;
    }

    public WidgetRepository getPreferenceManager() {
        return preferenceManager;
    }

    public void initialize() {
        // Migrations finish on the calling thread before the seeding below is queued, so the
        // seeding always sees the migrated schema.
        SchemaMigrator migrator = new SchemaMigrator(this, dbHelper);
        migrator.runMigrations();
        // The async session runs flushPreferences on a background executor inside a transaction,
        // so widget types may not be seeded yet when initialize returns.
        daoSession.startAsyncSession().runInTx(this::flushPreferences);
    }
}
