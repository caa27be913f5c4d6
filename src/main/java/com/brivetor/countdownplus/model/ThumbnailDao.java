/*
 * Maps Thumbnail objects, each an image blob with optional text and a countdown id, to rows of the
 * THUMBNAIL table. bindValues writes slots 1 to 4, and readEntity or loadEntity read columns
 * offset to offset+3 in the same order. The single-letter overrides cast and forward to the typed
 * methods. The inserted row id flows back through assignKey, and attachEntity gives each entity
 * the DaoSession stored by the constructor.
 */
package com.brivetor.countdownplus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class ThumbnailDao extends b.a.a.a_2 {

    public static final String TABLENAME = "THUMBNAIL";

    /**
     * Set in the constructor and handed to each entity by attachEntity.
     */
    private DaoSession daoSession;

    // Untyped entry points of the base DAO, forwarding to the typed methods below.
    @Override
    public Object a(Object entity) {
        return getKey((Thumbnail) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return assignKey((Thumbnail) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        loadEntity(cursor, (Thumbnail) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Thumbnail) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((Thumbnail) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public ThumbnailDao(b.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and the COUNTDOWN_ID index are created only if
        // they are absent. Otherwise a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IMAGE and COUNTDOWN_ID are NOT NULL, and DATA is the only optional column besides the
        // key.
        db.execSQL("CREATE TABLE " + constraint + "'THUMBNAIL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IMAGE' BLOB NOT NULL ," + // 1: image
                "'DATA' TEXT," + // 2: data
                "'COUNTDOWN_ID' INTEGER NOT NULL );"); // 3: countdownId
        db.execSQL("CREATE INDEX " + constraint + "IDX_THUMBNAIL_COUNTDOWN_ID ON THUMBNAIL" +
                " (COUNTDOWN_ID);");
    }

    protected void bindValues(SQLiteStatement stmt, Thumbnail entity) {
        // Clears previous bindings so that slots skipped for a null id or null data do not keep
        // old values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The image is bound with no null check. Android's bindBlob throws
        // IllegalArgumentException for null.
        stmt.bindBlob(2, entity.getImage());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        // countdownId is a primitive long, so it is bound every time.
        stmt.bindLong(4, entity.getCountdownId());
    }

    protected void attachEntity(Thumbnail entity) {
        // Runs the base attachment before giving this DAO's session to the thumbnail.
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Thumbnail readEntity(Cursor cursor, int offset) {
        Thumbnail entity = new Thumbnail(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getBlob(offset + 1), // image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.getLong(offset + 3) // countdownId
        );
        return entity;
    }
     
    public void loadEntity(Cursor cursor, Thumbnail entity, int offset) {
        // Refills an existing thumbnail using the same offsets as readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.getBlob(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountdownId(cursor.getLong(offset + 3));
     }
    
    protected Long assignKey(Thumbnail entity, long rowId) {
        // Writes the new row id into the thumbnail and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Thumbnail entity) {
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
