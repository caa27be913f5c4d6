/*
 * Maps RecurrenceRule objects to rows of the RECURRENCE_RULE table through greenDAO's AbstractDao.
 * createTable builds the table plus an index on COUNTDOWN_ID. bindValues writes an entity into
 * statement slots 1 to 7, and readEntity or loadEntity read the values back from cursor columns
 * offset to offset+6 in the same order. After an insert, updateKeyAfterInsert passes the new row
 * id to assignKey. attachEntity gives the DaoSession kept by the constructor to each entity that
 * is attached.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import org.greenrobot.greendao.database.Database;
import android.database.sqlite.SQLiteStatement;

public class RecurrenceRuleDao extends org.greenrobot.greendao.AbstractDao<RecurrenceRule, Long> {

    public static final String TABLENAME = "RECURRENCE_RULE";

    /**
     * Set once in the constructor and handed to every entity that passes through attachEntity.
     */
    private DaoSession daoSession;

    // Untyped entry points of the base DAO, forwarding to the typed methods below.
    @Override
    public boolean hasKey(RecurrenceRule entity) {
        // getKey returns null for a null entity or a null id, so in either case hasKey reports
        // false.
        return getKey((RecurrenceRule) entity) != null;
    }

    @Override
    protected Long updateKeyAfterInsert(RecurrenceRule entity, long rowId) {
        return assignKey((RecurrenceRule) entity, rowId);
    }

    @Override
    public void readEntity(Cursor cursor, RecurrenceRule entity, int offset) {
        loadEntity(cursor, (RecurrenceRule) entity, offset);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, RecurrenceRule entity) {
        // Takes the raw SQLiteStatement out of greenDAO's statement wrapper so that the
        // Android-typed bindValues overload below does the binding.
        bindValues((SQLiteStatement) stmt.getRawStatement(), (RecurrenceRule) entity);
    }

    /**
     * b, c and d only cast and forward, to attachEntity, readKey and readEntity.
     */
    protected void b(Object entity) {
        attachEntity((RecurrenceRule) entity);
    }

    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public RecurrenceRuleDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, "IF NOT EXISTS " goes into both the CREATE TABLE and the
        // CREATE INDEX statements. Running it again on an existing schema then does nothing. When
        // it is false, a repeated call fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // END_COUNT, END_DATE and DATA may be NULL. FREQUENCY, INTERVAL and COUNTDOWN_ID are NOT
        // NULL, which is why bindValues binds those three without a null check.
        db.execSQL("CREATE TABLE " + constraint + "'RECURRENCE_RULE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'END_COUNT' INTEGER," + // 1: endCount
                "'END_DATE' INTEGER," + // 2: endDate
                "'FREQUENCY' INTEGER NOT NULL ," + // 3: frequency
                "'INTERVAL' INTEGER NOT NULL ," + // 4: interval
                "'DATA' TEXT," + // 5: data
                "'COUNTDOWN_ID' INTEGER NOT NULL );"); // 6: countdownId
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECURRENCE_RULE_COUNTDOWN_ID ON RECURRENCE_RULE" +
                " (COUNTDOWN_ID);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecurrenceRule entity) {
        // Clearing first stops a reused statement from keeping the previous entity's values. A
        // null field then leaves its slot unbound, and SQLite stores it as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If id is null the _id slot stays unbound, and SQLite assigns the INTEGER PRIMARY KEY
            // itself on insert.
            stmt.bindLong(1, id);
        }
 
        Long endCount = entity.getEndCount();
        if (endCount != null) {
            stmt.bindLong(2, endCount);
        }
 
        org.joda.time.DateTime endDate = entity.getEndDate();
        if (endDate != null) {
            // The end date is stored as epoch milliseconds. readEntity rebuilds a DateTime from
            // the same long, so the instant survives the round trip but the time zone is not
            // stored.
            stmt.bindLong(3, endDate.getMillis());
        }
        stmt.bindLong(4, entity.getFrequency());
        stmt.bindLong(5, entity.getInterval());
 
        // The DATA column is written from the entity's tag.
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getCountdownId());
    }

    @Override
    protected void attachEntity(RecurrenceRule entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 3, for example,
        // the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecurrenceRule readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order. The nullable columns are checked with isNull, and
        // the NOT NULL columns are read directly.
        RecurrenceRule entity = new RecurrenceRule(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // endCount
            cursor.isNull(offset + 2) ? null : new org.joda.time.DateTime(cursor.getLong(offset + 2)), // endDate
            cursor.getInt(offset + 3), // frequency
            cursor.getInt(offset + 4), // interval
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.getLong(offset + 6) // countdownId
        );
        return entity;
    }
     
    /**
     * Fills an existing object with the same mapping that readEntity uses. The key is set through
     * setRuleId and DATA through setTag.
     */
    public void loadEntity(Cursor cursor, RecurrenceRule entity, int offset) {
        entity.setRuleId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEndCount(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndDate(cursor.isNull(offset + 2) ? null : new org.joda.time.DateTime(cursor.getLong(offset + 2)));
        entity.setFrequency(cursor.getInt(offset + 3));
        entity.setInterval(cursor.getInt(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountdownId(cursor.getLong(offset + 6));
     }
    
    /**
     * Stores the SQLite row id on the entity and returns it as the key.
     */
    protected Long assignKey(RecurrenceRule entity, long rowId) {
        entity.setRuleId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecurrenceRule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, which allows rows of this table to be updated.
        return true;
    }
}
