/*
 * Maps Widget entities to the four-column WIDGET table for greenDAO, in the same way as UserDao:
 * createTable defines the schema, the bindValues pair writes an entity into a statement by
 * position, readEntity and readKey read it back from offset + 0 to offset + 3, and the row id from
 * an insert becomes the entity's id.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WIDGET".
*/
public class WidgetDao extends AbstractDao<Widget, Long> {

    /**
     * Handed to each entity in attachEntity.
     */
    private DaoSession daoSession;

    public static final String TABLENAME = "WIDGET";

    /**
     * Properties of entity Widget.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class, not Long.class: oid is a primitive, matching the OID INTEGER NOT NULL UNIQUE
         * column, so it is bound and read without null checks.
         */
        public final static Property Oid = new Property(1, long.class, "oid", false, "OID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    public WidgetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OID must be unique across widgets and TITLE is required; only DATA and the _id key may
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OID\" INTEGER NOT NULL UNIQUE ," + // 1: oid
                "\"TITLE\" TEXT NOT NULL ," + // 2: title
                "\"DATA\" TEXT);"); // 3: data
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Widget entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Widget entity) {
        // Clearing first leaves a null tag as NULL instead of the previous widget's data.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getObjectId());
        // Title is bound with no null check since the column is NOT NULL; Android's bindString
        // throws on a null string.
        stmt.bindString(3, entity.getTitle());
 
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Widget entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getObjectId());
        stmt.bindString(3, entity.getTitle());
 
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long getKey(Widget entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Widget entity) {
        // Dereferences the entity, so a null argument is not allowed here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    public Widget readEntity(Cursor cursor, int offset) {
        // Columns start at offset; oid and title are read without isNull checks because the schema
        // forbids NULL in them, while id and data may be null.
        Widget entity = new Widget( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // oid
            cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Widget entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.getString(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Widget entity, long rowId) {
        // The insert's row id is the _id, since that column aliases SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
