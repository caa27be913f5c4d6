/*
 * Maps Birthday entities to rows of the USER table for greenDAO. createTable builds the table and
 * its indexes, the bindValues pair writes an entity's 22 fields into a prepared statement, and the
 * readEntity pair and readKey turn a cursor row back into fields. All of these rely on one fixed
 * column order, set by the Properties ordinals, in which statement parameter n + 1 and cursor
 * column offset + n both carry property n. After an insert the returned row id becomes the
 * entity's id, and attachEntity passes the session on to the entity.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.joda.time.DateTime;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<Birthday, Long> {

    /**
     * Kept in this class so that attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public static final String TABLENAME = "USER";

    /**
     * One converter per DAO, used by both bindValues overloads and both readEntity overloads to
     * turn the SYNCED_AT column into a DateTime and back through a millisecond long.
     */
    private final DateTimeConverter dateConverter = new DateTimeConverter();



    /**
     * Properties of entity Birthday.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the property's ordinal: it is the cursor column at offset +
         * ordinal and, plus one, the statement parameter; the boolean marks the primary key and
         * the last string is the SQL column name. Example: DobYear has ordinal 5, so it is read
         * from offset + 5 and bound at parameter 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property DobYear = new Property(5, Long.class, "dobYear", false, "DOB_YEAR");
        public final static Property DobMonth = new Property(6, Integer.class, "dobMonth", false, "DOB_MONTH");
        public final static Property DobDay = new Property(7, Integer.class, "dobDay", false, "DOB_DAY");
        /**
         * Declared Boolean but stored as INTEGER 0 or 1, which the bind and read code below
         * converts.
         */
        public final static Property Follower = new Property(8, Boolean.class, "follower", false, "FOLLOWER");
        public final static Property Following = new Property(9, Boolean.class, "following", false, "FOLLOWING");
        public final static Property NumSubscribers = new Property(10, Long.class, "numSubscribers", false, "NUM_SUBSCRIBERS");
        public final static Property ImageCover = new Property(11, String.class, "imageCover", false, "IMAGE_COVER");
        public final static Property ImageLarge = new Property(12, String.class, "imageLarge", false, "IMAGE_LARGE");
        public final static Property ImageMedium = new Property(13, String.class, "imageMedium", false, "IMAGE_MEDIUM");
        public final static Property ImageSmall = new Property(14, String.class, "imageSmall", false, "IMAGE_SMALL");
        public final static Property TimezoneAbbrev = new Property(15, String.class, "timezoneAbbrev", false, "TIMEZONE_ABBREV");
        public final static Property TimezoneName = new Property(16, String.class, "timezoneName", false, "TIMEZONE_NAME");
        public final static Property TimezoneOffset = new Property(17, Long.class, "timezoneOffset", false, "TIMEZONE_OFFSET");
        /**
         * Declared Long here while the entity exposes a DateTime; the converter bridges the two.
         */
        public final static Property SyncedAt = new Property(18, Long.class, "syncedAt", false, "SYNCED_AT");
        /**
         * DATA holds whatever getTag returns, stored as plain TEXT with no checks on its content
         * at this layer.
         */
        public final static Property Data = new Property(19, String.class, "data", false, "DATA");
        public final static Property CountdownId = new Property(20, Long.class, "countdownId", false, "COUNTDOWN_ID");
        public final static Property LocationId = new Property(21, Long.class, "locationId", false, "LOCATION_ID");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the clause sit directly before the table and index names; with
        // false the string is empty, and running this against an existing table or index makes the
        // SQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, since binding and reading go by
        // position, not by name. _id is INTEGER PRIMARY KEY, so in SQLite it aliases the rowid,
        // and UID is the only other column declared NOT NULL UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT NOT NULL UNIQUE ," + // 1: uid
                "\"USERNAME\" TEXT," + // 2: username
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"DOB_YEAR\" INTEGER," + // 5: dobYear
                "\"DOB_MONTH\" INTEGER," + // 6: dobMonth
                "\"DOB_DAY\" INTEGER," + // 7: dobDay
                "\"FOLLOWER\" INTEGER," + // 8: follower
                "\"FOLLOWING\" INTEGER," + // 9: following
                "\"NUM_SUBSCRIBERS\" INTEGER," + // 10: numSubscribers
                "\"IMAGE_COVER\" TEXT," + // 11: imageCover
                "\"IMAGE_LARGE\" TEXT," + // 12: imageLarge
                "\"IMAGE_MEDIUM\" TEXT," + // 13: imageMedium
                "\"IMAGE_SMALL\" TEXT," + // 14: imageSmall
                "\"TIMEZONE_ABBREV\" TEXT," + // 15: timezoneAbbrev
                "\"TIMEZONE_NAME\" TEXT," + // 16: timezoneName
                "\"TIMEZONE_OFFSET\" INTEGER," + // 17: timezoneOffset
                "\"SYNCED_AT\" INTEGER," + // 18: syncedAt
                "\"DATA\" TEXT," + // 19: data
                "\"COUNTDOWN_ID\" INTEGER," + // 20: countdownId
                "\"LOCATION_ID\" INTEGER);"); // 21: locationId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_USERNAME ON \"USER\"" +
                " (\"USERNAME\" ASC);");
        // Every index gets the same ifNotExists prefix, so a repeat call with true skips the
        // existing table and indexes alike.
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_COUNTDOWN_ID ON \"USER\"" +
                " (\"COUNTDOWN_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_LOCATION_ID ON \"USER\"" +
                " (\"LOCATION_ID\" ASC);");
        // Composite index in year, month, day order; SQLite can use it for filters on the year
        // alone or on year and month, but not for a month or day filter without the year.
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_DOB_YEAR_DOB_MONTH_DOB_DAY ON \"USER\"" +
                " (\"DOB_YEAR\" ASC,\"DOB_MONTH\" ASC,\"DOB_DAY\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Birthday entity) {
        // Runs the base hook first, then passes the session to the entity itself.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Birthday entity) {
        // Statements are reused between entities, so clearing first makes every parameter NULL; a
        // null field is then simply left unbound and stored as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because UID is NOT NULL; Android's bindString throws
        // IllegalArgumentException for a null string, so a Birthday must have a user key before it
        // is written.
        stmt.bindString(2, entity.getUserKey());
 
        // From here on each column takes the getter in the same position, whatever the names say:
        // USERNAME takes getNickname, FIRST_NAME getDisplayName, and so on down to LOCATION_ID
        // taking getContactId.
        String username = entity.getNickname();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String firstName = entity.getDisplayName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getDescription();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        Long dobYear = entity.getBirthYear();
        if (dobYear != null) {
            stmt.bindLong(6, dobYear);
        }
 
        Integer dobMonth = entity.getBirthMonth();
        if (dobMonth != null) {
            stmt.bindLong(7, dobMonth);
        }
 
        Integer dobDay = entity.getBirthDay();
        if (dobDay != null) {
            stmt.bindLong(8, dobDay);
        }
 
        // Booleans become 1 or 0; readEntity turns any non-zero value back into true.
        Boolean follower = entity.getNotify();
        if (follower != null) {
            stmt.bindLong(9, follower ? 1L: 0L);
        }
 
        Boolean following = entity.getFavorite();
        if (following != null) {
            stmt.bindLong(10, following ? 1L: 0L);
        }
 
        Long numSubscribers = entity.getAccountId();
        if (numSubscribers != null) {
            stmt.bindLong(11, numSubscribers);
        }
 
        String imageCover = entity.getPhone();
        if (imageCover != null) {
            stmt.bindString(12, imageCover);
        }
 
        String imageLarge = entity.getEmail();
        if (imageLarge != null) {
            stmt.bindString(13, imageLarge);
        }
 
        String imageMedium = entity.getAddress();
        if (imageMedium != null) {
            stmt.bindString(14, imageMedium);
        }
 
        String imageSmall = entity.getWebsite();
        if (imageSmall != null) {
            stmt.bindString(15, imageSmall);
        }
 
        String timezoneAbbrev = entity.getCompany();
        if (timezoneAbbrev != null) {
            stmt.bindString(16, timezoneAbbrev);
        }
 
        String timezoneName = entity.getJobTitle();
        if (timezoneName != null) {
            stmt.bindString(17, timezoneName);
        }
 
        Long timezoneOffset = entity.getPhotoId();
        if (timezoneOffset != null) {
            stmt.bindLong(18, timezoneOffset);
        }
 
        // The DateTime is stored as the millisecond long from the converter, matching the INTEGER
        // column.
        DateTime syncedAt = entity.getCreatedAt();
        if (syncedAt != null) {
            stmt.bindLong(19, dateConverter.toMillis(syncedAt));
        }
 
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(20, data);
        }
 
        Long countdownId = entity.getCalendarId();
        if (countdownId != null) {
            stmt.bindLong(21, countdownId);
        }
 
        Long locationId = entity.getContactId();
        if (locationId != null) {
            stmt.bindLong(22, locationId);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload above, for greenDAO's database abstraction; a
     * change to one must be made to both, or rows would be written differently depending on which
     * statement type the base DAO uses.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Birthday entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserKey());
 
        String username = entity.getNickname();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String firstName = entity.getDisplayName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getDescription();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        Long dobYear = entity.getBirthYear();
        if (dobYear != null) {
            stmt.bindLong(6, dobYear);
        }
 
        Integer dobMonth = entity.getBirthMonth();
        if (dobMonth != null) {
            stmt.bindLong(7, dobMonth);
        }
 
        Integer dobDay = entity.getBirthDay();
        if (dobDay != null) {
            stmt.bindLong(8, dobDay);
        }
 
        Boolean follower = entity.getNotify();
        if (follower != null) {
            stmt.bindLong(9, follower ? 1L: 0L);
        }
 
        Boolean following = entity.getFavorite();
        if (following != null) {
            stmt.bindLong(10, following ? 1L: 0L);
        }
 
        Long numSubscribers = entity.getAccountId();
        if (numSubscribers != null) {
            stmt.bindLong(11, numSubscribers);
        }
 
        String imageCover = entity.getPhone();
        if (imageCover != null) {
            stmt.bindString(12, imageCover);
        }
 
        String imageLarge = entity.getEmail();
        if (imageLarge != null) {
            stmt.bindString(13, imageLarge);
        }
 
        String imageMedium = entity.getAddress();
        if (imageMedium != null) {
            stmt.bindString(14, imageMedium);
        }
 
        String imageSmall = entity.getWebsite();
        if (imageSmall != null) {
            stmt.bindString(15, imageSmall);
        }
 
        String timezoneAbbrev = entity.getCompany();
        if (timezoneAbbrev != null) {
            stmt.bindString(16, timezoneAbbrev);
        }
 
        String timezoneName = entity.getJobTitle();
        if (timezoneName != null) {
            stmt.bindString(17, timezoneName);
        }
 
        Long timezoneOffset = entity.getPhotoId();
        if (timezoneOffset != null) {
            stmt.bindLong(18, timezoneOffset);
        }
 
        DateTime syncedAt = entity.getCreatedAt();
        if (syncedAt != null) {
            stmt.bindLong(19, dateConverter.toMillis(syncedAt));
        }
 
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(20, data);
        }
 
        Long countdownId = entity.getCalendarId();
        if (countdownId != null) {
            stmt.bindLong(21, countdownId);
        }
 
        Long locationId = entity.getContactId();
        if (locationId != null) {
            stmt.bindLong(22, locationId);
        }
    }

    @Override
    public Long getKey(Birthday entity) {
        // Returns null for a null entity, and also for an entity that has not been inserted yet
        // and so has no id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Birthday entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // one.
        return entity.getId() != null;
    }

    @Override
    public Birthday readEntity(Cursor cursor, int offset) {
        // Builds a new Birthday from the row, with columns offset + 0 to offset + 21 in property
        // order; the offset lets the entity's columns start after other columns in the row. Each
        // nullable column is tested with isNull first because the primitive getters cannot return
        // null, while uid is read directly as the NOT NULL column.
        Birthday entity = new Birthday( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // dobYear
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dobMonth
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dobDay
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // follower
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // following
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // numSubscribers
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageCover
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imageLarge
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imageMedium
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imageSmall
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timezoneAbbrev
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // timezoneName
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // timezoneOffset
            cursor.isNull(offset + 18) ? null : dateConverter.fromMillis(cursor.getLong(offset + 18)), // syncedAt
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // data
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // countdownId
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21) // locationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Birthday entity, int offset) {
        // Fills an existing Birthday from the row in place, using the same offsets and null
        // handling as the constructor path, so both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserKey(cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthYear(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBirthMonth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBirthDay(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // Reads the 0/1 flag as a short; any non-zero value counts as true.
        entity.setNotify(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setFavorite(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setAccountId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWebsite(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCompany(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setJobTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPhotoId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        // Example: a stored 0 in SYNCED_AT is not NULL, so it goes through fromMillis rather than
        // becoming null.
        entity.setCreatedAt(cursor.isNull(offset + 18) ? null : dateConverter.fromMillis(cursor.getLong(offset + 18)));
        entity.setTag(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCalendarId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setContactId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column 0, the _id, is read; a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Birthday entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the row id SQLite returns after the insert is the
        // new key, so it is written back into the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
