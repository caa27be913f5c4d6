/*
 * Maps AndroidWidget entities to the ANDROID_WIDGET table through greenDAO. createTable builds the
 * schema, with APP_WIDGET_ID unique and indexes on TARGET_ID and TYPE. The bindValues overloads
 * write entity fields into statement slots 1 to 6, and the readEntity overloads read cursor
 * columns offset+0 to offset+5 in the same order. The entity's countdown id is stored in
 * TARGET_ID, and its tag in DATA.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class AndroidWidgetDao extends org.greenrobot.greendao.AbstractDao<AndroidWidget, Long> {

    @SuppressWarnings("WeakerAccess")
    public static final String TABLENAME = "ANDROID_WIDGET";
    /**
     * Kept so that each loaded entity can be attached to the session in attachEntity.
     */
    private DaoSession daoSession;

    public AndroidWidgetDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " is applied to the table and both indexes, so a repeated call with true
        // leaves them as they are.
        final String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // APP_WIDGET_ID is UNIQUE, so a second row with the same widget id is rejected by SQLite;
        // TYPE must always have a value.
        db.execSQL("CREATE TABLE " + constraint + "\"ANDROID_WIDGET\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_WIDGET_ID\" INTEGER NOT NULL UNIQUE ," + // 1: appWidgetId
                "\"TARGET_ID\" INTEGER," + // 2: targetId
                "\"TYPE\" TEXT NOT NULL ," + // 3: type
                "\"STYLE\" TEXT," + // 4: style
                "\"DATA\" TEXT);"); // 5: data
        // Indexes TARGET_ID and TYPE to support lookups by target and by widget type.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ANDROID_WIDGET_TARGET_ID ON \"ANDROID_WIDGET\" (\"TARGET_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ANDROID_WIDGET_TYPE ON \"ANDROID_WIDGET\" (\"TYPE\" ASC);");
    }

    @Override
    protected final void attachEntity(AndroidWidget entity) {

        super.attachEntity(entity);
        entity.attach(this.daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AndroidWidget entity) {
    
        // Clearing first means a null field leaves its slot NULL instead of a value from an
        // earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays unbound and SQLite assigns a rowid.
            stmt.bindLong(1, id);
        }
        // appWidgetId is a primitive, so this NOT NULL UNIQUE column is bound on every call.
        stmt.bindLong(2, entity.getAppWidgetId());
 
        // The entity's countdown id goes into the TARGET_ID column.
        Long targetId = entity.getCountdownId();
        if (targetId != null) {
            stmt.bindLong(3, targetId);
        }
        // Bound on every call because TYPE is NOT NULL.
        stmt.bindString(4, entity.getTypeName());
 
        String style = entity.getStyleName();
        if (style != null) {
            stmt.bindString(5, style);
        }
 
        // The entity's tag goes into the DATA column, slot 6.
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
    }
 
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, AndroidWidget entity) {

        // Same slot layout as the SQLiteStatement overload; the two methods must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppWidgetId());
 
        Long targetId = entity.getCountdownId();
        if (targetId != null) {
            stmt.bindLong(3, targetId);
        }
        stmt.bindString(4, entity.getTypeName());
 
        String style = entity.getStyleName();
        if (style != null) {
            stmt.bindString(5, style);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
    }
 
    @Override
    public Long getKey(AndroidWidget entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }
    @Override
    public boolean hasKey(AndroidWidget entity) {
        // An id is present once updateKeyAfterInsert has set it after an insert.
        return entity.getId() != null;
    }


    @Override
    public AndroidWidget readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin; the arguments follow createTable's column
        // order, 0 to 5.
        return new AndroidWidget(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // appWidgetId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // targetId
            cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // style
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data
        );
    }
    
    @Override
    public void readEntity(Cursor cursor, AndroidWidget entity, int offset) {
        // Refreshes an existing instance in place; the stored type and style strings go back
        // through setType and setStyle.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppWidgetId(cursor.getInt(offset + 1));
        entity.setCountdownId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.getString(offset + 3));
        entity.setStyle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AndroidWidget entity, long rowId) {
        // Writes the new rowid back into the entity; rowId 7 leaves the entity with id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes back with update statements.
        return true;
    }

    /**
     * Properties of entity AndroidWidget.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Each Property's first argument is its column position, which matches createTable and the
         * cursor offsets.
         */
        @SuppressWarnings("unused")
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property AppWidgetId = new org.greenrobot.greendao.Property(1, int.class, "appWidgetId", false, "APP_WIDGET_ID");
        /**
         * Names the TARGET_ID column, which holds the value the entity reads and writes as its
         * countdown id.
         */
        public final static org.greenrobot.greendao.Property TargetId = new org.greenrobot.greendao.Property(2, Long.class, "targetId", false, "TARGET_ID");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(3, String.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property Style = new org.greenrobot.greendao.Property(4, String.class, "style", false, "STYLE");
        /**
         * The DATA column holds the value the entity exposes as its tag.
         */
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(5, String.class, "data", false, "DATA");
    }
}
