/*
 * Sets up the schema-level entry point: the constructor registers thirteen DAO classes against a
 * database at schema version 1, createAllTables creates their tables, and newSession hands the
 * collected configs to a new DaoSession. The OpenHelper subclass opens the database at the same
 * version 1.
 */
package com.brivetor.countdownplus.data.db.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public DaoMaster(Database db) {
        // Each registered class adds one entry to daoConfigMap, which newSession passes on; a DAO
        // left out here would make the DaoSession constructor fail on its missing map entry.
        super(db, 1);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(AndroidWidgetDao.class);
        registerDaoClass(BackgroundDao.class);
        registerDaoClass(CivilDateDao.class);
        registerDaoClass(CountdownDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(HolidayDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(RecurrenceRuleDao.class);
        registerDaoClass(SubregionDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(WidgetDao.class);
    }

    /**
     * ifExists is passed unchanged to every createTable call.
     */
    public static void createAllTables(Database db, boolean ifExists) {
        AlarmDao.createTable(db, ifExists);
        AndroidWidgetDao.createTable(db, ifExists);
        BackgroundDao.createTable(db, ifExists);
        CivilDateDao.createTable(db, ifExists);
        CountdownDao.createTable(db, ifExists);
        CountryDao.createTable(db, ifExists);
        EventDao.createTable(db, ifExists);
        HolidayDao.createTable(db, ifExists);
        LocationDao.createTable(db, ifExists);
        RecurrenceRuleDao.createTable(db, ifExists);
        SubregionDao.createTable(db, ifExists);
        UserDao.createTable(db, ifExists);
        WidgetDao.createTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }
    }

    /**
     * Defaults to a session-scoped identity scope.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
