/*
 * Opens the greenDAO database through DaoMaster and, when the database file is first created,
 * hands the empty database to LegacyDbMigrator to build the tables and copy any legacy data in.
 * Later schema version changes are only logged.
 */
package app.countdown;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivetor.countdownplus.data.db.models.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

  private final Context context;

  public DatabaseOpenHelper(Context context, String name) {
    // The null argument is passed as the cursor factory, so the default one is used.
    super(context, name, null);
    this.context = context;
  }

  @Override
  public void onCreate(Database db) {
    // Runs only when the new database file does not exist yet, so legacy data is copied at most
    // once per fresh database.
    LegacyDbMigrator.migrateLegacyDb(context, db);
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    timber.log.Timber.w("Upgrading schema version from %d to %d", oldVersion, newVersion);
  }
}
