/*
 * Maps Alarm entities to the ALARM table through greenDAO. createTable builds the schema and two
 * indexes. The bindValues overloads write entity fields into statement slots 1 to 6 in column
 * order, and the readEntity overloads read them back from cursor columns offset+0 to offset+5.
 * Dates travel as epoch milliseconds through one shared DateTimeConverter. findByCountdownId
 * builds a single query lazily, then works on a per-thread copy of it for each call.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import java.util.List;

public class AlarmDao extends org.greenrobot.greendao.AbstractDao<Alarm, Long> {

    public static final String TABLENAME = "ALARM";

    /**
     * Built once on first use and then reused as the template for every findByCountdownId call.
     */
    private org.greenrobot.greendao.query.Query<Alarm> countdownQuery;
    private DaoSession daoSession;
    /**
     * Bind and read go through the same converter, so a date written as millis reads back as the
     * same instant.
     */
    private final DateTimeConverter dateConverter = new DateTimeConverter();

    public AlarmDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that each loaded entity can be attached to the session in attachEntity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    @SuppressWarnings("SameParameterValue")
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true puts "IF NOT EXISTS " into the table statement and both index statements,
        // so a repeated call leaves the existing schema untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"TYPE\" INTEGER," + // 2: type
                "\"RELATIVE_OFFSET\" INTEGER," + // 3: relativeOffset
                "\"DATA\" TEXT," + // 4: data
                "\"COUNTDOWN_ID\" INTEGER NOT NULL );"); // 5: countdownId
        // The DATE and COUNTDOWN_ID indexes match the filter and the sort order used by
        // findByCountdownId.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ALARM_DATE ON \"ALARM\"" +
                " (\"DATE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ALARM_COUNTDOWN_ID ON \"ALARM\"" +
                " (\"COUNTDOWN_ID\" ASC);");
    }

    public List<Alarm> findByCountdownId(long countdownId) {

        // Locking on the DAO lets only one thread build the query when several make their first
        // call at once.
        synchronized (this) {
            if (this.countdownQuery == null) {
                org.greenrobot.greendao.query.QueryBuilder<Alarm> query = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter fills on each
                // call.
                query.where(Properties.CountdownId.eq(null));
                // "T" is the table alias greenDAO uses in its queries; alarms come back earliest
                // date first.
                query.orderRaw("T.'DATE' ASC");
                this.countdownQuery = query.build();
            }
        }

        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // interfere with other threads.
        org.greenrobot.greendao.query.Query<Alarm> query = this.countdownQuery.forCurrentThread();
        query.setParameter(0, countdownId);
        return query.list();
    }

    @Override
    protected final void attachEntity(Alarm entity) {
        super.attachEntity(entity);
        entity.attach(this.daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        // Clearing first means a null field leaves its slot unbound (stored as NULL) rather than
        // keeping a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays unbound and SQLite assigns a rowid, because the column is
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
        // DATE is NOT NULL, so it is bound on every call.
        stmt.bindLong(2, this.dateConverter.toMillis(entity.getDate()));
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Long relativeOffset = entity.getRelativeOffset();
        if (relativeOffset != null) {
            stmt.bindLong(4, relativeOffset);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            // The entity's tag is stored in the DATA column.
            stmt.bindString(5, tag);
        }
        // COUNTDOWN_ID is NOT NULL, and this long is bound on every call.
        stmt.bindLong(6, entity.getCountdownId());
    }
 
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Alarm entity) {

        // Same slot layout as the SQLiteStatement overload; the two methods must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, this.dateConverter.toMillis(entity.getDate()));
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Long relativeOffset = entity.getRelativeOffset();
        if (relativeOffset != null) {
            stmt.bindLong(4, relativeOffset);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
        stmt.bindLong(6, entity.getCountdownId());
    }
 
    @Override
    public Long getKey(Alarm entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    @Override
    public boolean hasKey(Alarm entity) {
        // An id is present once it has been set, for example by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }


    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; each index adds 0 to 5 in
        // createTable's column order.
        Alarm entity = new Alarm(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            this.dateConverter.fromMillis(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // relativeOffset
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.getLong(offset + 5) // countdownId
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        // Refreshes an existing instance in place, with the same column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(this.dateConverter.fromMillis(cursor.getLong(offset + 1)));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRelativeOffset(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCountdownId(cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        // Writes the new rowid back into the entity; an insert that yields rowId 42 leaves the
        // entity with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes back with update statements.
        return true;
    }

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which matches createTable and the
         * cursor offsets.
         */
        @SuppressWarnings("unused")
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        @SuppressWarnings("unused")
        public final static org.greenrobot.greendao.Property Date = new org.greenrobot.greendao.Property(1, long.class, "date", false, "DATE");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(2, Integer.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property RelativeOffset = new org.greenrobot.greendao.Property(3, Long.class, "relativeOffset", false, "RELATIVE_OFFSET");
        @SuppressWarnings("unused")
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(4, String.class, "data", false, "DATA");
        /**
         * findByCountdownId filters on this property.
         */
        public final static org.greenrobot.greendao.Property CountdownId = new org.greenrobot.greendao.Property(5, long.class, "countdownId", false, "COUNTDOWN_ID");
    }
}
