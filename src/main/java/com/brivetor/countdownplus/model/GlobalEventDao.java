/*
 * Maps GlobalEvent objects to rows of the GLOBAL_EVENT table and back. createTable builds the
 * table and four indices, bindValues writes the 11 fields into a statement, and readEntity and
 * readEntityInto rebuild an entity from a cursor. Properties, the SQL, the bind indices and the
 * cursor offsets all follow one column order, _id at 0 through DATA at 10. UID carries a UNIQUE
 * constraint, so inserts that repeat a stored uid fail in the database rather than in this class.
 */
package com.brivetor.countdownplus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for table "GLOBAL_EVENT".
*/
public class GlobalEventDao extends b.a.a.a_2 {

    /**
     * Assigned only in the constructor and handed to each entity in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Must match the name hard-coded in createTable and its index statements.
     */
    public static final String TABLENAME = "GLOBAL_EVENT";

    /**
     * Column properties of entity GlobalEvent.
    */
    public static class Properties {
        public final static b.a.a.g Id = new b.a.a.g(0, Long.class, "id", true, "_id");
        /**
         * uid is a nullable String; its column is the only UNIQUE one in this table.
         */
        public final static b.a.a.g Uid = new b.a.a.g(1, String.class, "uid", false, "UID");
        public final static b.a.a.g Name = new b.a.a.g(2, String.class, "name", false, "NAME");
        public final static b.a.a.g Date = new b.a.a.g(3, Date.class, "date", false, "DATE");
        public final static b.a.a.g EndDate = new b.a.a.g(4, Date.class, "endDate", false, "END_DATE");
        /**
         * Day, Month and EventType are primitive-typed, and their NOT NULL columns are bound and
         * read without null checks.
         */
        public final static b.a.a.g Day = new b.a.a.g(5, int.class, "day", false, "DAY");
        public final static b.a.a.g Month = new b.a.a.g(6, int.class, "month", false, "MONTH");
        public final static b.a.a.g EventType = new b.a.a.g(7, int.class, "eventType", false, "EVENT_TYPE");
        public final static b.a.a.g Image = new b.a.a.g(8, String.class, "image", false, "IMAGE");
        public final static b.a.a.g Location = new b.a.a.g(9, String.class, "location", false, "LOCATION");
        public final static b.a.a.g Data = new b.a.a.g(10, String.class, "data", false, "DATA");
    }

    // Raw-typed overrides of the base DAO, delegating to the typed methods below.
    @Override
    public Object a(Object entity) {
        // A non-GlobalEvent argument fails the cast; null passes it and getKey returns null.
        return getKey((GlobalEvent) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((GlobalEvent) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntityInto(cursor, (GlobalEvent) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (GlobalEvent) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((GlobalEvent) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public GlobalEventDao(b.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into the table statement and every index statement, so passing true
        // makes the call repeatable on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of UID's UNIQUE constraint, an insert whose uid equals a stored one fails with a
        // constraint violation. Any number of rows may still have a NULL uid, since SQLite treats
        // NULLs as distinct. Dates are epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'GLOBAL_EVENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' TEXT UNIQUE ," + // 1: uid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'DATE' INTEGER," + // 3: date
                "'END_DATE' INTEGER," + // 4: endDate
                "'DAY' INTEGER NOT NULL ," + // 5: day
                "'MONTH' INTEGER NOT NULL ," + // 6: month
                "'EVENT_TYPE' INTEGER NOT NULL ," + // 7: eventType
                "'IMAGE' TEXT," + // 8: image
                "'LOCATION' TEXT," + // 9: location
                "'DATA' TEXT);"); // 10: data
        db.execSQL("CREATE INDEX " + constraint + "IDX_GLOBAL_EVENT_UID ON GLOBAL_EVENT" +
                " (UID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GLOBAL_EVENT_DATE ON GLOBAL_EVENT" +
                " (DATE);");
        // Month leads, so the index also serves lookups by month alone, but not by day alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GLOBAL_EVENT_MONTH_DAY ON GLOBAL_EVENT" +
                " (MONTH,DAY);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GLOBAL_EVENT_EVENT_TYPE ON GLOBAL_EVENT" +
                " (EVENT_TYPE);");
    }

    /**
     * Bind index is the column ordinal plus one, so UID at ordinal 1 binds at 2.
     */
    protected void bindValues(SQLiteStatement stmt, GlobalEvent entity) {
        // Clears earlier bindings so that null fields below become NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        // A null uid stays unbound and lands as NULL, which never clashes with the UNIQUE
        // constraint.
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // Bound with no null check; bindString throws IllegalArgumentException on a null name.
        stmt.bindString(3, entity.getName());

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }

        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(5, endDate.getTime());
        }
        // These primitive ints are bound every time, so DAY, MONTH and EVENT_TYPE are never left
        // NULL here.
        stmt.bindLong(6, entity.getDay());
        stmt.bindLong(7, entity.getMonth());
        stmt.bindLong(8, entity.getEventType());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(11, data);
        }
    }

    /**
     * Runs the base-class step first, then the entity receives this DAO's session.
     */
    protected void attachEntity(GlobalEvent entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset locates _id in the cursor; a NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads the columns from offset through offset + 10; with offset 0, EVENT_TYPE comes from
     * index 7. Name, day, month and eventType are read without null checks because their columns
     * are NOT NULL.
     */
    public GlobalEvent readEntity(Cursor cursor, int offset) {
        GlobalEvent entity = new GlobalEvent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // endDate
            cursor.getInt(offset + 5), // day
            cursor.getInt(offset + 6), // month
            cursor.getInt(offset + 7), // eventType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // location
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // data
        );
        return entity;
    }
     
    /**
     * Overwrites an existing entity using the same mapping as readEntity; keep the two in step.
     */
    public void readEntityInto(Cursor cursor, GlobalEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setEndDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setDay(cursor.getInt(offset + 5));
        entity.setMonth(cursor.getInt(offset + 6));
        entity.setEventType(cursor.getInt(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setData(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * The new rowid becomes the id because _id aliases it.
     */
    protected Long updateKeyAfterInsert(GlobalEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity or for one not yet inserted.
     */
    public Long getKey(GlobalEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true unconditionally.
     */
    @Override    
    protected boolean a() {
        return true;
    }
    
}
