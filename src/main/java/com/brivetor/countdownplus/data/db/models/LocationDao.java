/*
 * Maps Location2 entities to rows of the LOCATION table for greenDAO. createTable builds the
 * sixteen-column table and its three reference indexes, bindValues writes an entity's fields into
 * an insert or update statement, and the two readEntity methods turn a cursor row back into an
 * entity, either a new one or one refilled in place. Statement slots are 1-based while cursor
 * columns start at the given offset, so the field for column k is bound at slot k+1 and read at
 * offset+k. No column is declared NOT NULL, and a null field is left unbound after clearBindings,
 * so it is stored as SQL NULL and read back as null.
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
 * DAO for table "LOCATION", served by the Location2 entity.
 * Columns pair with the Location2 constructor by position (see LocationManager.applyApiLocation
 * for what each field holds).
 */
public class LocationDao extends AbstractDao<Location2, Long> {

    /**
     * Must match the table name spelled out in createTable and its index statements; they are
     * written separately.
     */
    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column's position, which must agree with the
         * column order in createTable, the bind slot minus one and the cursor offset in
         * readEntity. The last argument is the SQL column name that query conditions use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Street = new Property(2, String.class, "street", false, "STREET");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property State = new Property(4, String.class, "state", false, "STATE");
        public final static Property StateCode = new Property(5, String.class, "stateCode", false, "STATE_CODE");
        public final static Property PostalCode = new Property(6, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property CountryCode = new Property(7, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property CountryName = new Property(8, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(10, Double.class, "longitude", false, "LONGITUDE");
        public final static Property FormattedAddress = new Property(11, String.class, "formattedAddress", false, "FORMATTED_ADDRESS");
        public final static Property Data = new Property(12, String.class, "data", false, "DATA");
        public final static Property CountdownId = new Property(13, Long.class, "countdownId", false, "COUNTDOWN_ID");
        public final static Property EventId = new Property(14, Long.class, "eventId", false, "EVENT_ID");
        public final static Property UserId = new Property(15, Long.class, "userId", false, "USER_ID");
    }

    /**
     * Kept so attachEntity can hand the same session to every entity this DAO loads or inserts.
     */
    private DaoSession daoSession;

    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix goes on the table and all three indexes, so the call
        // does nothing on an existing schema. Without it, SQLite fails when the table or an index
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"STREET\" TEXT," + // 2: street
                "\"CITY\" TEXT," + // 3: city
                "\"STATE\" TEXT," + // 4: state
                "\"STATE_CODE\" TEXT," + // 5: stateCode
                "\"POSTAL_CODE\" TEXT," + // 6: postalCode
                "\"COUNTRY_CODE\" TEXT," + // 7: countryCode
                "\"COUNTRY_NAME\" TEXT," + // 8: countryName
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"LONGITUDE\" REAL," + // 10: longitude
                "\"FORMATTED_ADDRESS\" TEXT," + // 11: formattedAddress
                "\"DATA\" TEXT," + // 12: data
                "\"COUNTDOWN_ID\" INTEGER," + // 13: countdownId
                "\"EVENT_ID\" INTEGER," + // 14: eventId
                "\"USER_ID\" INTEGER);"); // 15: userId
        // Indexes on the three reference id columns let lookups by countdown, event or user id
        // avoid scanning the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_COUNTDOWN_ID ON \"LOCATION\"" +
                " (\"COUNTDOWN_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_EVENT_ID ON \"LOCATION\"" +
                " (\"EVENT_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_USER_ID ON \"LOCATION\"" +
                " (\"USER_ID\" ASC);");
    }

    @Override
    protected final void attachEntity(Location2 entity) {
        // Runs the base class step first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Location2 entity) {
        // Clearing first matters when a statement is reused: otherwise the previous entity's
        // values would remain in the slots this entity leaves null.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound. For an INTEGER PRIMARY KEY column SQLite then picks a new
        // rowid on insert, which updateKeyAfterInsert writes back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots follow column order, one above the column index. Slot 2 (NAME) takes getUid, slot
        // 3 (STREET) takes getLocationKey, and so on up to slot 16 (USER_ID), which takes
        // getReminderRef. readEntity reads each column back through the setter paired with the
        // same getter here, so reordering one side alone would swap fields on a round trip.
        bindString(stmt, 2, entity.getUid());
        bindString(stmt, 3, entity.getLocationKey());
        bindString(stmt, 4, entity.getAddress());
        bindString(stmt, 5, entity.getCity());
        bindString(stmt, 6, entity.getRegion());
        bindString(stmt, 7, entity.getCountry());
        bindString(stmt, 8, entity.getPostalCode());
        bindString(stmt, 9, entity.getStreet());
        // Latitude and longitude are boxed, so a missing coordinate is stored as NULL instead of
        // 0.0, which is a real position.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }
        bindString(stmt, 12, entity.getName());
        bindString(stmt, 13, entity.getTag());
        // These three reference ids go into COUNTDOWN_ID, EVENT_ID and USER_ID, the indexed
        // columns.
        bindLong(stmt, 14, entity.getCountdownRef());
        bindLong(stmt, 15, entity.getHolidayRef());
        bindLong(stmt, 16, entity.getReminderRef());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Location2 entity) {
        // Same columns and positions as the SQLiteStatement variant.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUid());
        bindString(stmt, 3, entity.getLocationKey());
        bindString(stmt, 4, entity.getAddress());
        bindString(stmt, 5, entity.getCity());
        bindString(stmt, 6, entity.getRegion());
        bindString(stmt, 7, entity.getCountry());
        bindString(stmt, 8, entity.getPostalCode());
        bindString(stmt, 9, entity.getStreet());
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }
        bindString(stmt, 12, entity.getName());
        bindString(stmt, 13, entity.getTag());
        bindLong(stmt, 14, entity.getCountdownRef());
        bindLong(stmt, 15, entity.getHolidayRef());
        bindLong(stmt, 16, entity.getReminderRef());
    }

    /**
     * Skipping null leaves the slot NULL after clearBindings. Android's SQLiteStatement.bindString
     * throws when given null, so every nullable text field goes through here.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Same null rule for the boxed ids; the value is unboxed only after the check, so a null never
     * causes a NullPointerException.
     */
    private static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    /**
     * Same null-skipping helpers for greenDAO's DatabaseStatement, used by the second bindValues.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindLong(DatabaseStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    @Override
    public Long getKey(Location2 entity) {
        // Tolerates a null entity and returns a null key, unlike hasKey below, which would throw.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Location2 entity) {
        // True only once the entity has an id, for example after updateKeyAfterInsert has run. A
        // null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    public Location2 readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row. Each column is checked with isNull first, so SQL NULL
        // becomes a Java null rather than whatever getLong or getDouble return for NULL; for
        // example, a row without a latitude yields a null latitude, not 0.0.
        return new Location2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // street
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // stateCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // postalCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // countryCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // countryName
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // formattedAddress
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // data
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // countdownId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // eventId
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // userId
        );
    }

    @Override
    public void readEntity(Cursor cursor, Location2 entity, int offset) {
        // Refills an existing instance in place, using the same column-to-setter pairing as
        // bindValues. The id at offset+0 goes through setLocationId, as it does after an insert.
        entity.setLocationId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocationKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRegion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPostalCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStreet(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCountdownRef(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setHolidayRef(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setReminderRef(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the row's offset, so a key can be taken without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Location2 entity, long rowId) {
        // After an insert, SQLite's rowid is the _id value of an INTEGER PRIMARY KEY column. It is
        // stored on the entity through setLocationId and returned as the key; for example, an
        // entity inserted with a null id that receives rowid 7 ends up with id 7.
        entity.setLocationId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
