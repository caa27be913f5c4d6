/*
 * Maps Country entities to rows of COUNTRY for greenDAO. createTable builds the table with a
 * unique CODE column and an index on NAME. bindValues writes an entity into statement parameters 1
 * to 6 in Properties order, and readEntity rebuilds or refills an entity from the same columns
 * starting at a cursor offset. The entity's updatedAt is stored in SYNCED_AT through
 * syncedAtConverter in both directions, and a new row's generated id is copied back after insert.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import org.joda.time.DateTime;

/** 
 * DAO for table "COUNTRY".
*/
public class CountryDao extends org.greenrobot.greendao.AbstractDao<Country, Long> {

    public static final String TABLENAME = "COUNTRY";

    /**
     * Properties of entity Country.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind parameter n+1. Code and Name map to NOT NULL
         * columns; the rest may be NULL.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Code = new org.greenrobot.greendao.Property(1, String.class, "code", false, "CODE");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property NameT = new org.greenrobot.greendao.Property(3, String.class, "nameT", false, "NAME_T");
        public final static org.greenrobot.greendao.Property SyncedAt = new org.greenrobot.greendao.Property(4, Long.class, "syncedAt", false, "SYNCED_AT");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(5, String.class, "data", false, "DATA");
    }

    private DaoSession daoSession;

    /**
     * The single converter for the SYNCED_AT column, used both when binding updatedAt and when
     * reading it back.
     */
    private final DateTimeConverter syncedAtConverter = new DateTimeConverter();

    public CountryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CODE is NOT NULL UNIQUE, so inserting a second country with an existing code fails with
        // a constraint error. NAME is NOT NULL and indexed.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT NOT NULL UNIQUE ," + // 1: code
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"NAME_T\" TEXT," + // 3: nameT
                "\"SYNCED_AT\" INTEGER," + // 4: syncedAt
                "\"DATA\" TEXT);"); // 5: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTRY_NAME" +
                " ON \"COUNTRY\"" +
                " (\"NAME\" ASC);");
    }

    @Override
    protected final void attachEntity(Country entity) {
        super.attachEntity(entity);
        // After the base attach, the session is passed to the entity through __setDaoSession.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Country entity) {
        // Clearing first means each nullable field skipped below is NULL for this entity rather
        // than left over from a previous one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Code and name are bound without null checks. Android's SQLiteStatement.bindString
        // rejects null, so both must be set before an insert or update.
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getName());
 
        // getFlag fills NAME_T and getTag fills DATA, while getUpdatedAt goes to SYNCED_AT as the
        // converter's long.
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(4, flag);
        }
 
        DateTime updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(5, syncedAtConverter.toMillis(updatedAt));
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Country entity) {
        // Same mapping as the SQLiteStatement overload, for greenDAO's statement wrapper; keep the
        // two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getName());
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(4, flag);
        }
 
        DateTime updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(5, syncedAtConverter.toMillis(updatedAt));
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
    }

    @Override
    public Long getKey(Country entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    @Override
    public boolean hasKey(Country entity) {
        return entity.getId() != null;
    }


    @Override
    public Country readEntity(Cursor cursor, int offset) {
        // code and name are read with no isNull check because their columns are NOT NULL; every
        // other column becomes null when it holds NULL.
        Country entity = new Country( //
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.getString(offset + 1), // code
            cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameT
            cursor.isNull(offset + 4) ? null : syncedAtConverter.fromMillis(Long.valueOf(cursor.getLong(offset + 4))), // syncedAt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Country entity, int offset) {
        // Refills an existing entity in the same column order, putting NAME_T into setFlag,
        // SYNCED_AT into setUpdatedAt and DATA into setTag.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setCode(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : syncedAtConverter.fromMillis(Long.valueOf(cursor.getLong(offset + 4))));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
     @Override
     public Long readKey(Cursor cursor, int offset) {
         return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
     }
     
    @Override
    protected final Long updateKeyAfterInsert(Country entity, long rowId) {
        // Stores SQLite's generated row id in the entity so later updates and deletes can find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
