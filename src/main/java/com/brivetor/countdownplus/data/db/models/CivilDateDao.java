/*
 * Maps CivilDate entities to rows of CIVIL_DATE for greenDAO and adds one finder, findByHolidayId.
 * createTable builds the table with five indexes, including a composite one on YEAR, MONTH and DAY
 * that matches the finder's sort order. The two bindValues overloads write an entity into
 * statement parameters 1 to 9, and the readEntity methods read it back from cursor offsets 0 to 8,
 * both in Properties order. The finder builds its query once, shares it across calls, and gives
 * each thread its own copy before binding the holiday id.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/** 
 * DAO for table "CIVIL_DATE".
*/
public class CivilDateDao extends org.greenrobot.greendao.AbstractDao<CivilDate, Long> {

    public static final String TABLENAME = "CIVIL_DATE";

    /**
     * Properties of entity CivilDate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n here is cursor offset n and statement parameter n+1. HolidayId is a primitive
         * long, so every row carries one, while ActualId and ObservedId are Long and may be null.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property CountryCode = new org.greenrobot.greendao.Property(1, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static org.greenrobot.greendao.Property Year = new org.greenrobot.greendao.Property(2, int.class, "year", false, "YEAR");
        public final static org.greenrobot.greendao.Property Month = new org.greenrobot.greendao.Property(3, int.class, "month", false, "MONTH");
        public final static org.greenrobot.greendao.Property Day = new org.greenrobot.greendao.Property(4, int.class, "day", false, "DAY");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(5, String.class, "data", false, "DATA");
        public final static org.greenrobot.greendao.Property HolidayId = new org.greenrobot.greendao.Property(6, long.class, "holidayId", false, "HOLIDAY_ID");
        public final static org.greenrobot.greendao.Property ActualId = new org.greenrobot.greendao.Property(7, Long.class, "actualId", false, "ACTUAL_ID");
        public final static org.greenrobot.greendao.Property ObservedId = new org.greenrobot.greendao.Property(8, Long.class, "observedId", false, "OBSERVED_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on the first findByHolidayId call and reused by every later call.
     */
    private org.greenrobot.greendao.query.Query<CivilDate> holidayQuery;

    public CivilDateDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, createTable can run against an existing schema without failing on
        // the table or on any of the five indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CIVIL_DATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNTRY_CODE\" TEXT," + // 1: countryCode
                "\"YEAR\" INTEGER NOT NULL ," + // 2: year
                "\"MONTH\" INTEGER NOT NULL ," + // 3: month
                "\"DAY\" INTEGER NOT NULL ," + // 4: day
                "\"DATA\" TEXT," + // 5: data
                "\"HOLIDAY_ID\" INTEGER NOT NULL ," + // 6: holidayId
                "\"ACTUAL_ID\" INTEGER," + // 7: actualId
                "\"OBSERVED_ID\" INTEGER);"); // 8: observedId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CIVIL_DATE_COUNTRY_CODE" +
                " ON \"CIVIL_DATE\"" +
                " (\"COUNTRY_CODE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CIVIL_DATE_HOLIDAY_ID" +
                " ON \"CIVIL_DATE\"" +
                " (\"HOLIDAY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CIVIL_DATE_ACTUAL_ID" +
                " ON \"CIVIL_DATE\"" +
                " (\"ACTUAL_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CIVIL_DATE_OBSERVED_ID" +
                " ON \"CIVIL_DATE\"" +
                " (\"OBSERVED_ID\" ASC);");
        // This composite index follows the same YEAR, MONTH, DAY ascending order that
        // findByHolidayId sorts by.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CIVIL_DATE_YEAR_MONTH_DAY" +
                " ON \"CIVIL_DATE\"" +
                " (\"YEAR\" ASC,\"MONTH\" ASC,\"DAY\" ASC);");
    }

    @Override
    protected final void attachEntity(CivilDate entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CivilDate entity) {
        // Cleared first, so each nullable field skipped below is NULL for this entity rather than
        // keeping a value bound for a previous one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getName feeds COUNTRY_CODE, parameter 2, and readEntity puts that column back through
        // setName, so this pair must stay aligned.
        String countryCode = entity.getName();
        if (countryCode != null) {
            stmt.bindString(2, countryCode);
        }
        // Year, month and day are written on every call, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
        // getCalendarId fills HOLIDAY_ID. getSourceId and getLinkedDateId fill ACTUAL_ID and
        // OBSERVED_ID, which stay NULL when those getters return null.
        stmt.bindLong(7, entity.getCalendarId());
 
        Long sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(8, sourceId);
        }
 
        Long linkedDateId = entity.getLinkedDateId();
        if (linkedDateId != null) {
            stmt.bindLong(9, linkedDateId);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CivilDate entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's statement wrapper; both must bind
        // the same fields to the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String countryCode = entity.getName();
        if (countryCode != null) {
            stmt.bindString(2, countryCode);
        }
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
        stmt.bindLong(7, entity.getCalendarId());
 
        Long sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(8, sourceId);
        }
 
        Long linkedDateId = entity.getLinkedDateId();
        if (linkedDateId != null) {
            stmt.bindLong(9, linkedDateId);
        }
    }

    @Override
    public Long getKey(CivilDate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    @Override
    public boolean hasKey(CivilDate entity) {
        return entity.getId() != null;
    }


    @Override
    public CivilDate readEntity(Cursor cursor, int offset) {
        // offset lets this run on cursors where the CIVIL_DATE columns start later. The three date
        // parts and holidayId are read without null checks because their columns are NOT NULL.
        CivilDate entity = new CivilDate( //
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // countryCode
            cursor.getInt(offset + 2), // year
            cursor.getInt(offset + 3), // month
            cursor.getInt(offset + 4), // day
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.getLong(offset + 6), // holidayId
            cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)), // actualId
            cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)) // observedId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CivilDate entity, int offset) {
        // Refills an existing entity as the inverse of bindValues: offset 1 goes to setName, 5 to
        // setTag, 6 to setCalendarId, 7 to setSourceId and 8 to setLinkedDateId.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCalendarId(cursor.getLong(offset + 6));
        entity.setSourceId(cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)));
        entity.setLinkedDateId(cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
     }
    
     @Override
     public Long readKey(Cursor cursor, int offset) {
         return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
     }
     
    @Override
    protected final Long updateKeyAfterInsert(CivilDate entity, long rowId) {
        // Copies SQLite's generated row id into the entity, so hasKey becomes true and the row can
        // be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the civil dates of a holiday, ordered by year, month and day. */
    public List<CivilDate> findByHolidayId(long holidayId) {
        // The lock covers both the null check and the creation, so two threads cannot each build
        // and assign a query at the same time.
        synchronized (this) {
            if (holidayQuery == null) {
                org.greenrobot.greendao.query.QueryBuilder<CivilDate> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the WHERE clause; the real holiday id is
                // set on each call by setParameter.
                queryBuilder.where(Properties.HolidayId.eq(null));
                // T is the alias greenDAO gives the queried table. Rows sort by YEAR, then by
                // MONTH within equal years, then by DAY, so a row with year 3 comes after every
                // row with year 2 whatever their months.
                queryBuilder.orderRaw("T.'YEAR' ASC,T.'MONTH' ASC,T.'DAY' ASC");
                holidayQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting parameter 0 here
        // cannot change the value another thread's query is using.
        org.greenrobot.greendao.query.Query<CivilDate> query = holidayQuery.forCurrentThread();
        query.setParameter(0, holidayId);
        // Runs the query and returns every matching row; a holiday id with no rows yields an empty
        // list.
        return query.list();
    }

}
