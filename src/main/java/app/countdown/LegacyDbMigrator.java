package app.countdown;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brivetor.countdownplus.data.db.models.AlarmDao;
import com.brivetor.countdownplus.data.db.models.AndroidWidgetDao;
import com.brivetor.countdownplus.data.db.models.BackgroundDao;
import com.brivetor.countdownplus.data.db.models.CountdownDao;
import com.brivetor.countdownplus.data.db.models.RecurrenceRuleDao;
import com.brivetor.countdownplus.data.db.models.WidgetDao;
import com.brivetor.countdownplus.data.db.models.DaoMaster;
import com.brivetor.lib.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Responsible for migrating data from old db to the new Db.
 *
 * Any data that does not match the new schema or has values that are not handled by the new schema
 * will not be transfered over
 */
public final class LegacyDbMigrator {
  /**
   * Attach the legacy file as `oldDb` to the passed in database
   */
  private static void attachLegacyDb(Database db, File dbFile) {
    db.setTransactionSuccessful();
    db.endTransaction();
    // Once attached, legacy tables are addressed with the oldDb. prefix, as in copyLegacyData.
    db.execSQL("ATTACH DATABASE '" + dbFile.getAbsolutePath() + "' AS oldDb");
    db.beginTransaction();
  }

  /**
   * Detach the legacy file from the passed in database
   */
  private static void detachLegacyDb(Database db, boolean success) {
    if (success) db.setTransactionSuccessful();
    db.endTransaction();
    db.execSQL("DETACH oldDb");
    db.beginTransaction();
  }

  /**
   * Copy the columns of each table that also exist in the attached old db into the new db
   */
  private static boolean copyLegacyData(Database db) {
    try {
      DaoConfig[] daoConfigs = new DaoConfig[] {
          new DaoConfig(db, AlarmDao.class),
          new DaoConfig(db, AndroidWidgetDao.class),
          new DaoConfig(db, BackgroundDao.class),
          new DaoConfig(db, CountdownDao.class),
          new DaoConfig(db, RecurrenceRuleDao.class),
          new DaoConfig(db, WidgetDao.class)
      };
      StringBuilder builder = new StringBuilder();
      for (DaoConfig daoConfig : daoConfigs) {
        // Both prefixes are needed because the same table name exists in main and in oldDb.
        String tableName = "main." + daoConfig.tablename;
        String legacyTableName = "oldDb." + daoConfig.tablename;
        List<String> legacyCols = listColumnNames(db, legacyTableName);
        Set<String> legacyColSet = new HashSet<String>(legacyCols);

        // A table missing from the legacy file also lands here, because listColumnNames returns an
        // empty list on error.
        if (CollectionUtils.isEmpty(legacyColSet)) {
          timber.log.Timber.i("Table: %s does not have any columns. Nothing to migrate", legacyTableName);
          continue;
        }

        List<String> colsToInsert = new ArrayList<String>(legacyColSet.size());

        // Only columns present in both schemas are copied, matched by exact name. New-only columns
        // take their defaults, and legacy-only columns are dropped.
        for (Property prop : daoConfig.properties) {
          if (legacyColSet.contains(prop.columnName)) {
            colsToInsert.add(prop.columnName);
          }
        }

        if (colsToInsert.size() == 0) {
          timber.log.Timber.i("Table: %s does not have any properties that "
              + "match legacy table. Nothing to migrate", tableName);
          continue;
        }

        String cols = TextUtils.join(",", colsToInsert);
        builder.setLength(0);
        builder.append("INSERT INTO ");
        builder.append(tableName);
        builder.append("(");
        builder.append(cols);
        builder.append(") SELECT ");
        builder.append(cols);
        builder.append(" FROM ");
        builder.append(legacyTableName);
        builder.append(";");
        // Any failing INSERT aborts the remaining tables and returns false, which keeps the legacy
        // file.
        db.execSQL(builder.toString());
      }
      return true;
    } catch (Exception e) {
      timber.log.Timber.e(e, "Error copying data from old db to new db");
      return false;
    }
  }

  /**
   * Copy data from old and update schema
   */
  static void migrateLegacyDb(Context context, Database db) {
    // This fixed file name identifies the legacy database.
    final File dbFile = context.getDatabasePath("countdownplus.sqlite");
    if (!dbFile.exists()) {
      timber.log.Timber.i("Legacy database not found at %s. Creating tables only. Legacy migrate not necessary",
          dbFile);
      DaoMaster.createAllTables(db, true);
      return;
    }

    // Order matters. Tables must exist before copying, and the copy must finish before the legacy
    // database is detached.
    // Create all tables
    DaoMaster.createAllTables(db, true);
    attachLegacyDb(db, dbFile);

    // Copy data from old db to new db
    boolean success = copyLegacyData(db);
    // Detach old db
    detachLegacyDb(db, success);

    if (success) {
      // The file is deleted only after a successful copy. The result of delete() is ignored.
      dbFile.delete();
      timber.log.Timber.i("Deleted legacy DB file: %s", dbFile);
    } else {
      timber.log.Timber.i("Couldn't copy legacy DB file contents to new Db. Legacy file not deleted");
    }
  }

  /**
   * List columns in database table
   */
  private static List<String> listColumnNames(Database db, String tableName) {
    Cursor cursor = null;
    try {
      // "limit 0" returns no rows but still reports the column names.
      cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 0", null);
      // The returning value will be a non-null but empty cursor if table has no record.
      if (cursor != null && cursor.getColumnCount() > 0) {
        return Arrays.asList(cursor.getColumnNames());
      } else {
        return Collections.emptyList();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return Collections.emptyList();
    } finally {
      // Close the cursor as soon as finishing.
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
