/*
 * Maps Countdown objects to rows of the COUNTDOWN SQLite table and back. createTable builds the
 * table and its indices. bindValues writes an entity into a prepared statement, and readKey,
 * readEntity and readEntityInto read one back from a cursor. The one-letter overrides route
 * raw-typed calls to these typed methods. All of them share one column order, _id at 0 through
 * WIDGET_ID at 15, so adding or moving a column means changing createTable, Properties, bindValues
 * and both readers together.
 */
package com.brivetor.countdownplus.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Countdown Data Access Object
 *
 * Countdown Model Persistence
 */
public class CountdownDao extends b.a.a.a_2 {

    /**
     * Assigned only in the constructor and handed to each entity that passes through attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Must match the table name hard-coded in createTable's SQL, which does not read this
     * constant.
     */
    public static final String TABLENAME = "COUNTDOWN";

    /**
     * Column properties of entity Countdown.
     */
    public static class Properties {
        /**
         * The first argument of each entry is the column's position, matching the ordinals in
         * createTable's comments and the cursor offsets in the readers. The last argument matches
         * the SQL column name. Only Id passes true.
         */
        public final static b.a.a.g Id = new b.a.a.g(0, Long.class, "id", true, "_id");
        public final static b.a.a.g Title = new b.a.a.g(1, String.class, "title", false, "TITLE");
        public final static b.a.a.g Date = new b.a.a.g(2, Date.class, "date", false, "DATE");
        public final static b.a.a.g EndDate = new b.a.a.g(3, Date.class, "endDate", false, "END_DATE");
        /**
         * autoReminders is the only primitive-typed entry here; its column is NOT NULL and holds 0
         * or 1.
         */
        public final static b.a.a.g AutoReminders = new b.a.a.g(4, boolean.class, "autoReminders", false, "AUTO_REMINDERS");
        public final static b.a.a.g EventType = new b.a.a.g(5, Integer.class, "eventType", false, "EVENT_TYPE");
        public final static b.a.a.g TimeValues = new b.a.a.g(6, Integer.class, "timeValues", false, "TIME_VALUES");
        public final static b.a.a.g Oid = new b.a.a.g(7, String.class, "oid", false, "OID");
        public final static b.a.a.g Source = new b.a.a.g(8, String.class, "source", false, "SOURCE");
        public final static b.a.a.g SourceId = new b.a.a.g(9, String.class, "sourceid", false, "SOURCEID");
        public final static b.a.a.g Note = new b.a.a.g(10, String.class, "note", false, "NOTE");
        public final static b.a.a.g Data = new b.a.a.g(11, String.class, "data", false, "DATA");
        public final static b.a.a.g ThumbnailId = new b.a.a.g(12, Long.class, "thumbnailId", false, "THUMBNAIL_ID");
        public final static b.a.a.g BackgroundId = new b.a.a.g(13, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static b.a.a.g RecurrenceRuleId = new b.a.a.g(14, Long.class, "recurrenceRuleId", false, "RECURRENCE_RULE_ID");
        public final static b.a.a.g WidgetId = new b.a.a.g(15, Long.class, "widgetId", false, "WIDGET_ID");
    }

    // Raw-typed overrides of the base DAO, delegating to the typed methods below.
    @Override
    public Object a(Object entity) {
        // A non-Countdown argument fails the cast with ClassCastException; null passes the cast
        // and getKey returns null.
        return getKey((Countdown) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Countdown) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntityInto(cursor, (Countdown) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Countdown) entity);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((Countdown) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    public CountdownDao(b.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that attachEntity can give every attached Countdown this same session.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the prefix "IF NOT EXISTS " goes into the table statement and
        // every index statement, so running this again on an existing schema changes nothing. With
        // false, a second run fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so an insert with
        // no id gets a fresh one. NOT NULL on TITLE, DATE and AUTO_REMINDERS is what lets
        // readEntity read those three without null checks. Dates are stored as milliseconds since
        // the epoch.
        db.execSQL("CREATE TABLE " + constraint + "'COUNTDOWN' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'DATE' INTEGER NOT NULL ," + // 2: date
                "'END_DATE' INTEGER," + // 3: endDate
                "'AUTO_REMINDERS' INTEGER NOT NULL ," + // 4: autoReminders
                "'EVENT_TYPE' INTEGER," + // 5: eventType
                "'TIME_VALUES' INTEGER," + // 6: timeValues
                "'OID' TEXT," + // 7: oid
                "'SOURCE' TEXT," + // 8: source
                "'SOURCEID' TEXT," + // 9: sourceid
                "'NOTE' TEXT," + // 10: note
                "'DATA' TEXT," + // 11: data
                "'THUMBNAIL_ID' INTEGER," + // 12: thumbnailId
                "'BACKGROUND_ID' INTEGER," + // 13: backgroundId
                "'RECURRENCE_RULE_ID' INTEGER," + // 14: recurrenceRuleId
                "'WIDGET_ID' INTEGER);"); // 15: widgetId
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_DATE ON COUNTDOWN" +
                " (DATE);");
        // Composite index with SOURCEID leading: it serves lookups on SOURCEID alone or on both
        // columns, but not on SOURCE alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_SOURCEID_SOURCE ON COUNTDOWN" +
                " (SOURCEID,SOURCE);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_THUMBNAIL_ID ON COUNTDOWN" +
                " (THUMBNAIL_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_BACKGROUND_ID ON COUNTDOWN" +
                " (BACKGROUND_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_RECURRENCE_RULE_ID ON COUNTDOWN" +
                " (RECURRENCE_RULE_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_WIDGET_ID ON COUNTDOWN" +
                " (WIDGET_ID);");
    }

    /**
     * Fills the statement in column order; the bind index is the column ordinal plus one, so TITLE
     * at ordinal 1 goes to index 2 and WIDGET_ID at 15 to index 16.
     */
    protected void bindValues(SQLiteStatement stmt, Countdown entity) {
        // Clears earlier bindings so that each nullable field left null below becomes NULL,
        // instead of keeping the value from the previous entity bound to the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, and therefore NULL, so SQLite assigns the rowid on insert;
        // updateKeyAfterInsert then copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Title and date are bound with no null check. bindString rejects null with
        // IllegalArgumentException, and a null date throws NullPointerException at getTime, in
        // line with the NOT NULL columns. A Date 1500 ms after the epoch is stored as 1500.
        stmt.bindString(2, entity.getTitle());
        stmt.bindLong(3, entity.getDate().getTime());

        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
        // true is stored as 1 and false as 0; the readers treat any non-zero value as true.
        stmt.bindLong(5, entity.getAutoReminders() ? 1L: 0L);

        Integer eventType = entity.getEventType();
        if (eventType != null) {
            // The Integer is widened to long for binding; the readers narrow it back with getInt.
            stmt.bindLong(6, eventType);
        }
 
        Integer timeValues = entity.getTimeValues();
        if (timeValues != null) {
            stmt.bindLong(7, timeValues);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(8, oid);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(10, sourceid);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(12, data);
        }
 
        Long thumbnailId = entity.getThumbnailId();
        if (thumbnailId != null) {
            stmt.bindLong(13, thumbnailId);
        }
 
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(14, backgroundId);
        }
 
        Long recurrenceRuleId = entity.getRecurrenceRuleId();
        if (recurrenceRuleId != null) {
            stmt.bindLong(15, recurrenceRuleId);
        }
 
        Long widgetId = entity.getWidgetId();
        if (widgetId != null) {
            stmt.bindLong(16, widgetId);
        }
    }

    /**
     * Runs the base-class step first, then gives the entity the session this DAO holds.
     */
    protected void attachEntity(Countdown entity) {
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same reader works when
        // the columns do not start at 0. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Countdown from the 16 columns starting at offset, in createTable's order.
     * Title, date and autoReminders are read without null checks because their columns are NOT
     * NULL; every other column gives null when NULL. With offset 0, DATE is read from index 2;
     * with offset 5, from index 7.
     */
    public Countdown readEntity(Cursor cursor, int offset) {
        Countdown entity = new Countdown(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            new Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // endDate
            cursor.getShort(offset + 4) != 0, // autoReminders
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // eventType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // timeValues
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // oid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sourceid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // note
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // data
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // thumbnailId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // backgroundId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // recurrenceRuleId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // widgetId
        );
        return entity;
    }
     
    /**
     * Uses the same mapping as readEntity but overwrites every field of an existing entity in
     * place instead of creating a new one, so the two must be kept in step.
     */
    public void readEntityInto(Cursor cursor, Countdown entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setDate(new Date(cursor.getLong(offset + 2)));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setAutoReminders(cursor.getShort(offset + 4) != 0);
        entity.setEventType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTimeValues(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setOid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSourceid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThumbnailId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setBackgroundId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setRecurrenceRuleId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setWidgetId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
    }

    /**
     * Copies the rowid of a fresh insert into the entity and returns it boxed; because _id aliases
     * the rowid, this value is the primary key.
     */
    protected Long updateKeyAfterInsert(Countdown entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and also for an entity not yet inserted, whose id is still
     * null.
     */
    public Long getKey(Countdown entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true unconditionally; no entity state is consulted.
     */
    @Override    
    protected boolean a() {
        return true;
    }
    
}
