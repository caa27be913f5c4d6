/*
 * Maps FacebookEvent objects to rows of the FACEBOOK_EVENT table and back. createTable builds the
 * table and four indices, bindValues writes an entity's 11 fields into a statement, and readEntity
 * and readEntityInto rebuild one from a cursor. One column order, _id at 0 through DATA at 10, is
 * shared by Properties, the SQL, the bind indices and the cursor offsets. DATE may be NULL here,
 * while DAY, MONTH and EVENT_TYPE come from primitive ints and are never NULL.
 */
package com.brivetor.countdownplus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for table "FACEBOOK_EVENT".
*/
public class FacebookEventDao extends b.a.a.a_2 {

    /**
     * Assigned only in the constructor and passed to each entity in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Must match the name hard-coded in createTable and its index statements.
     */
    public static final String TABLENAME = "FACEBOOK_EVENT";

    /**
     * Column properties of entity FacebookEvent.
    */
    public static class Properties {
        public final static b.a.a.g Id = new b.a.a.g(0, Long.class, "id", true, "_id");
        public final static b.a.a.g Fbid = new b.a.a.g(1, Long.class, "fbid", false, "FBID");
        public final static b.a.a.g Name = new b.a.a.g(2, String.class, "name", false, "NAME");
        public final static b.a.a.g Date = new b.a.a.g(3, Date.class, "date", false, "DATE");
        public final static b.a.a.g EndDate = new b.a.a.g(4, Date.class, "endDate", false, "END_DATE");
        /**
         * Day, Month and EventType are the only primitive-typed entries; their columns are NOT
         * NULL and their values are bound and read without null checks.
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
        // A non-FacebookEvent argument fails the cast; null passes it and getKey returns null.
        return getKey((FacebookEvent) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((FacebookEvent) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntityInto(cursor, (FacebookEvent) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (FacebookEvent) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((FacebookEvent) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public FacebookEventDao(b.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into the table statement and all four index statements, so passing
        // true makes the whole call repeatable on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FBID is indexed but not UNIQUE, so several rows may share one fbid. NAME, DAY, MONTH and
        // EVENT_TYPE are NOT NULL, matching the fields the readers take without null checks. Dates
        // are stored as epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'FACEBOOK_EVENT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FBID' INTEGER," + // 1: fbid
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'DATE' INTEGER," + // 3: date
                "'END_DATE' INTEGER," + // 4: endDate
                "'DAY' INTEGER NOT NULL ," + // 5: day
                "'MONTH' INTEGER NOT NULL ," + // 6: month
                "'EVENT_TYPE' INTEGER NOT NULL ," + // 7: eventType
                "'IMAGE' TEXT," + // 8: image
                "'LOCATION' TEXT," + // 9: location
                "'DATA' TEXT);"); // 10: data
        db.execSQL("CREATE INDEX " + constraint + "IDX_FACEBOOK_EVENT_FBID ON FACEBOOK_EVENT" +
                " (FBID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FACEBOOK_EVENT_DATE ON FACEBOOK_EVENT" +
                " (DATE);");
        // Month leads, so this index also serves lookups by month alone, but not by day alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FACEBOOK_EVENT_MONTH_DAY ON FACEBOOK_EVENT" +
                " (MONTH,DAY);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FACEBOOK_EVENT_EVENT_TYPE ON FACEBOOK_EVENT" +
                " (EVENT_TYPE);");
    }

    /**
     * Bind index is the column ordinal plus one, so NAME at ordinal 2 binds at 3 and DATA at 10
     * binds at 11.
     */
    protected void bindValues(SQLiteStatement stmt, FacebookEvent entity) {
        // Clears earlier bindings so that null fields below become NULL rather than keeping the
        // previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long fbid = entity.getFbid();
        if (fbid != null) {
            stmt.bindLong(2, fbid);
        }
        // Name is bound with no null check; bindString throws IllegalArgumentException on null, in
        // line with NAME being NOT NULL.
        stmt.bindString(3, entity.getName());

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }

        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(5, endDate.getTime());
        }
        // These primitive ints are bound every time, so this method never leaves DAY, MONTH or
        // EVENT_TYPE NULL.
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
    protected void attachEntity(FacebookEvent entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset locates _id in the cursor; a NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads the columns from offset through offset + 10; with offset 0, MONTH comes from index 6.
     * Name, day, month and eventType have no null check and rely on their NOT NULL columns.
     */
    public FacebookEvent readEntity(Cursor cursor, int offset) {
        FacebookEvent entity = new FacebookEvent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fbid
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
     * Overwrites an existing entity with the same mapping as readEntity; the two must change
     * together.
     */
    public void readEntityInto(Cursor cursor, FacebookEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFbid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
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
     * The new rowid becomes the entity's id because _id is INTEGER PRIMARY KEY.
     */
    protected Long updateKeyAfterInsert(FacebookEvent entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity or for one not yet inserted.
     */
    public Long getKey(FacebookEvent entity) {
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
