/*
 * Seeds a database in the old schema before the app's own startup runs, so that startup finds it
 * and migrates it. onCreate opens or creates the legacy file and builds the COUNTDOWN and WIDGET
 * tables. It inserts two widget rows and two countdowns that point at them, closes the handle, and
 * only then calls super.onCreate. FIRST_DATE is shared with the test, which checks migrated dates
 * against it.
 */
package app.countdown;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import host.LocalApp;

/**
 * Lays an old-schema countdownplus.sqlite (the CREATE TABLE statements of the old
 * com/brivetor/countdownplus/model/*Dao.createTable) with two countdowns in the app's database dir,
 * then lets App start as usual, so App's own start migrates it.
 */
public class LegacyDbApp extends LocalApp {

    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Evaluated once when the class loads, ten days past the current clock, so the seeding and the
     * test's assertions read the same value.
     */
    static final long FIRST_DATE = System.currentTimeMillis() + 10 * DAY;

    @Override
    public void onCreate() {
        File file = getDatabasePath("countdownplus.sqlite");
        // The database directory may not exist yet in a fresh app, and SQLite cannot create the
        // file in a missing directory.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE 'COUNTDOWN' ('_id' INTEGER PRIMARY KEY ,'TITLE' TEXT NOT NULL ,"
                + "'DATE' INTEGER NOT NULL ,'END_DATE' INTEGER,'AUTO_REMINDERS' INTEGER NOT NULL ,"
                + "'EVENT_TYPE' INTEGER,'TIME_VALUES' INTEGER,'OID' TEXT,'SOURCE' TEXT,'SOURCEID' TEXT,"
                + "'NOTE' TEXT,'DATA' TEXT,'THUMBNAIL_ID' INTEGER,'BACKGROUND_ID' INTEGER,"
                + "'RECURRENCE_RULE_ID' INTEGER,'WIDGET_ID' INTEGER);");
        db.execSQL("CREATE TABLE 'WIDGET' ('_id' INTEGER PRIMARY KEY ,'OID' INTEGER NOT NULL UNIQUE ,"
                + "'TITLE' TEXT NOT NULL ,'DATA' TEXT);");
        db.execSQL("INSERT INTO WIDGET (_id, OID, TITLE) VALUES (1, 0, 'Simple'), (2, 1, 'Calendar')");
        // Wedding carries an OID, a NOTE, NULL DATA and widget row 1.
        db.execSQL("INSERT INTO COUNTDOWN (_id, TITLE, DATE, END_DATE, AUTO_REMINDERS, OID, NOTE, DATA, WIDGET_ID)"
                        + " VALUES (1, 'Wedding', ?, ?, 1, 'old-oid', 'bring rings', NULL, 1)",
                new Object[]{FIRST_DATE, FIRST_DATE});
        // Graduation leaves OID and NOTE NULL and stores a calendar_widget_config object in DATA,
        // which the test expects the migration to turn into a theme.
        db.execSQL("INSERT INTO COUNTDOWN (_id, TITLE, DATE, END_DATE, AUTO_REMINDERS, DATA, WIDGET_ID)"
                        + " VALUES (2, 'Graduation', ?, ?, 0, ?, 2)",
                new Object[]{FIRST_DATE + DAY, FIRST_DATE + DAY,
                        "{\"calendar_widget_config\":{\"color\":-65536,\"font\":\"Roboto\"}}"});
        // Closed before super.onCreate so the startup migration opens the file with no other
        // handle on it.
        db.close();
        super.onCreate();
    }
}
