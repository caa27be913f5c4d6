/*
 * Maps Preset objects to rows of the PRESET table. createTable builds the table with a unique UUID
 * column and indexes on UUID and TITLE. bindValues writes an entity into slots 1 to 6, and
 * readEntity or loadEntity read cursor columns offset to offset+5 in the same order. The
 * single-letter overrides cast Object arguments and forward to the typed methods. The assignKey
 * path stores the inserted row id on the entity, and the attachEntity path hands over the
 * DaoSession kept by the constructor.
 */
package com.brivetor.countdownplus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class PresetDao extends b.a.a.a_2 {

    public static final String TABLENAME = "PRESET";

    /**
     * Set once in the constructor and passed to each entity through setDaoSession in attachEntity.
     */
    private DaoSession daoSession;

    // Untyped entry points of the base DAO, forwarding to the typed methods below.
    @Override
    public Object a(Object entity) {
        // Casts to Preset and returns getKey, which is null for a null entity or a null id.
        return getKey((Preset) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return assignKey((Preset) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        loadEntity(cursor, (Preset) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Preset) entity);
    }

    /**
     * Forwards to attachEntity. The typed attachEntity then calls super.b, so this override does
     * not recurse through itself.
     */
    @Override
    protected void b(Object entity) {
        attachEntity((Preset) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public PresetDao(b.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, "IF NOT EXISTS " is added to the table and to both indexes, so
        // a repeated call does nothing. Without it, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UUID is NOT NULL UNIQUE, so inserting a second preset with an existing uuid fails with a
        // constraint error. MESSAGE and DATA may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PRESET' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UUID' TEXT NOT NULL UNIQUE ," + // 1: uuid
                "'TITLE' TEXT NOT NULL ," + // 2: title
                "'MESSAGE' TEXT," + // 3: message
                "'TIME' INTEGER NOT NULL ," + // 4: time
                "'DATA' TEXT);"); // 5: data
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRESET_UUID ON PRESET (UUID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRESET_TITLE ON PRESET (TITLE);");
    }

    protected void bindValues(SQLiteStatement stmt, Preset entity) {
        // Clears old bindings so that a reused statement does not carry the previous preset's
        // values into the slots skipped for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uuid and title are bound without a null check. Android's bindString throws
        // IllegalArgumentException for a null value.
        stmt.bindString(2, entity.getUuid());
        stmt.bindString(3, entity.getTitle());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
        // time is a primitive long, so it is always bound.
        stmt.bindLong(5, entity.getTime());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
    }

    protected void attachEntity(Preset entity) {
        // Runs the base attachment first, then gives this DAO's session to the entity.
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is at cursor column offset+0. It is null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Preset readEntity(Cursor cursor, int offset) {
        // uuid, title and time are read without isNull checks because their columns are NOT NULL.
        // message and data become null when their columns are NULL.
        Preset entity = new Preset(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data
        );
        return entity;
    }
     
    public void loadEntity(Cursor cursor, Preset entity, int offset) {
        // Refills an existing preset with the same column mapping that readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.getString(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    protected Long assignKey(Preset entity, long rowId) {
        // Stores the SQLite row id as the preset's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Preset entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean a() {
        return true;
    }
}
