/*
 * Maps Widget objects to rows of the WIDGET table, where each row holds a unique OID, a title and
 * optional data. bindValues writes slots 1 to 4, and readEntity or loadEntity read columns offset
 * to offset+3 in the same order. The single-letter overrides cast and forward to these typed
 * methods. The inserted row id returns through assignKey, and attachEntity passes the
 * constructor's DaoSession to each widget.
 */
package com.brivetor.countdownplus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class WidgetDao extends b.a.a.a_2 {

    public static final String TABLENAME = "WIDGET";

    /**
     * Set in the constructor and passed to every widget through attachEntity.
     */
    private DaoSession daoSession;

    // Untyped entry points of the base DAO, forwarding to the typed methods below.
    @Override
    public Object a(Object entity) {
        return getKey((Widget) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return assignKey((Widget) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        loadEntity(cursor, (Widget) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Widget) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((Widget) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public WidgetDao(b.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the table and index statements are skipped when the objects
        // already exist. Otherwise a repeated call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // OID is NOT NULL UNIQUE, so inserting a second widget with the same oid fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'WIDGET' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OID' INTEGER NOT NULL UNIQUE ," + // 1: oid
                "'TITLE' TEXT NOT NULL ," + // 2: title
                "'DATA' TEXT);"); // 3: data
        db.execSQL("CREATE INDEX " + constraint + "IDX_WIDGET_OID ON WIDGET (OID);");
    }

    protected void bindValues(SQLiteStatement stmt, Widget entity) {
        // Clears old bindings so that slots skipped for a null id or null data stay NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOid());
        // The title is bound with no null check. Android's bindString throws
        // IllegalArgumentException on null.
        stmt.bindString(3, entity.getTitle());
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    protected void attachEntity(Widget entity) {
        // Runs the base attachment, then gives this DAO's session to the widget.
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Widget readEntity(Cursor cursor, int offset) {
        // oid and title come from NOT NULL columns, so they are read without isNull checks. data
        // is null when its column is NULL.
        Widget entity = new Widget(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // oid
            cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    public void loadEntity(Cursor cursor, Widget entity, int offset) {
        // Refills an existing widget with the same mapping that readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOid(cursor.getLong(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    protected Long assignKey(Widget entity, long rowId) {
        // Stores the SQLite row id as the widget's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(Widget entity) {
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
