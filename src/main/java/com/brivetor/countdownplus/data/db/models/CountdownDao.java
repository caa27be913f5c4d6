/*
 * Maps Countdown entities to and from rows of a 33-column SQLite table through greenDAO's
 * AbstractDao. createTable builds the table and sixteen single-column indexes. The two bindValues
 * methods copy an entity's fields into statement parameters 1 to 33. The two readEntity methods
 * build or refill an entity from cursor columns offset to offset+32, and updateKeyAfterInsert
 * writes the new row id back. Every one of these relies on the same positional order, the ordinal
 * in Properties, so a column added or moved must change in Properties, the CREATE TABLE text, both
 * bindValues methods and both readEntity methods together.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import org.joda.time.DateTime;

/** 
 * DAO for table "COUNTDOWN".
*/
public class CountdownDao extends org.greenrobot.greendao.AbstractDao<Countdown, Long> {

    /**
     * Holds the same name that createTable writes literally into its SQL, so renaming the table
     * means changing both places.
     */
    public static final String TABLENAME = "COUNTDOWN";

    /**
     * Properties of entity Countdown.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, a primary-key flag and
         * the column name; the ordinal is the cursor position relative to offset and is one less
         * than the statement parameter, so Id at ordinal 0 binds at parameter 1. Only Id is
         * flagged as the key, and it maps to the _id column rather than ID.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * TITLE is TEXT NOT NULL, and both bindValues methods bind it with no null check.
         */
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(1, String.class, "title", false, "TITLE");
        /**
         * Primitive long here and primitive boolean on AutoReminders line up with the three NOT
         * NULL columns; every boxed type below marks a column that may hold NULL.
         */
        public final static org.greenrobot.greendao.Property Date = new org.greenrobot.greendao.Property(2, long.class, "date", false, "DATE");
        public final static org.greenrobot.greendao.Property EndDate = new org.greenrobot.greendao.Property(3, Long.class, "endDate", false, "END_DATE");
        /**
         * This column carries the entity's archived flag: bindValues reads isArchived and
         * readEntity writes back through setArchived, stored as INTEGER 1 or 0.
         */
        public final static org.greenrobot.greendao.Property AutoReminders = new org.greenrobot.greendao.Property(4, boolean.class, "autoReminders", false, "AUTO_REMINDERS");
        public final static org.greenrobot.greendao.Property EventType = new org.greenrobot.greendao.Property(5, Integer.class, "eventType", false, "EVENT_TYPE");
        public final static org.greenrobot.greendao.Property TimeValues = new org.greenrobot.greendao.Property(6, Integer.class, "timeValues", false, "TIME_VALUES");
        public final static org.greenrobot.greendao.Property Source = new org.greenrobot.greendao.Property(7, String.class, "source", false, "SOURCE");
        public final static org.greenrobot.greendao.Property Sourceid = new org.greenrobot.greendao.Property(8, String.class, "sourceid", false, "SOURCEID");
        public final static org.greenrobot.greendao.Property Note = new org.greenrobot.greendao.Property(9, String.class, "note", false, "NOTE");
        public final static org.greenrobot.greendao.Property CountdownableType = new org.greenrobot.greendao.Property(10, String.class, "countdownableType", false, "COUNTDOWNABLE_TYPE");
        public final static org.greenrobot.greendao.Property CountdownableUid = new org.greenrobot.greendao.Property(11, String.class, "countdownableUid", false, "COUNTDOWNABLE_UID");
        /**
         * Boxed Boolean keeps three states in the column: 1, 0 or NULL.
         */
        public final static org.greenrobot.greendao.Property IsPublic = new org.greenrobot.greendao.Property(12, Boolean.class, "isPublic", false, "IS_PUBLIC");
        public final static org.greenrobot.greendao.Property OwnerUid = new org.greenrobot.greendao.Property(13, String.class, "ownerUid", false, "OWNER_UID");
        public final static org.greenrobot.greendao.Property SyncId = new org.greenrobot.greendao.Property(14, String.class, "syncId", false, "SYNC_ID");
        public final static org.greenrobot.greendao.Property TimezoneAbbrev = new org.greenrobot.greendao.Property(15, String.class, "timezoneAbbrev", false, "TIMEZONE_ABBREV");
        public final static org.greenrobot.greendao.Property TimezoneName = new org.greenrobot.greendao.Property(16, String.class, "timezoneName", false, "TIMEZONE_NAME");
        /**
         * Stored as a raw Long with no converter; bindValues fills it from getCreatedAt and
         * readEntity restores it through setCreatedAt.
         */
        public final static org.greenrobot.greendao.Property TimezoneOffset = new org.greenrobot.greendao.Property(17, Long.class, "timezoneOffset", false, "TIMEZONE_OFFSET");
        public final static org.greenrobot.greendao.Property Uid = new org.greenrobot.greendao.Property(18, String.class, "uid", false, "UID");
        public final static org.greenrobot.greendao.Property UidShort = new org.greenrobot.greendao.Property(19, String.class, "uidShort", false, "UID_SHORT");
        public final static org.greenrobot.greendao.Property Url = new org.greenrobot.greendao.Property(20, String.class, "url", false, "URL");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(21, String.class, "data", false, "DATA");
        /**
         * DeletedAt, SyncedAt and UpdatedAt are stored as longs made by their own converters from
         * getStartTime, getEndTime and getTime respectively.
         */
        public final static org.greenrobot.greendao.Property DeletedAt = new org.greenrobot.greendao.Property(22, Long.class, "deletedAt", false, "DELETED_AT");
        public final static org.greenrobot.greendao.Property SyncedAt = new org.greenrobot.greendao.Property(23, Long.class, "syncedAt", false, "SYNCED_AT");
        public final static org.greenrobot.greendao.Property UpdatedAt = new org.greenrobot.greendao.Property(24, Long.class, "updatedAt", false, "UPDATED_AT");
        /**
         * The id columns from here to the end are plain INTEGER values with no foreign key
         * constraint in the table; BACKGROUND_ID through OWNER_ID are indexed, the three
         * COUNTDOWNABLE_*_ID columns are not.
         */
        public final static org.greenrobot.greendao.Property BackgroundId = new org.greenrobot.greendao.Property(25, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static org.greenrobot.greendao.Property RecurrenceRuleId = new org.greenrobot.greendao.Property(26, Long.class, "recurrenceRuleId", false, "RECURRENCE_RULE_ID");
        public final static org.greenrobot.greendao.Property WidgetId = new org.greenrobot.greendao.Property(27, Long.class, "widgetId", false, "WIDGET_ID");
        public final static org.greenrobot.greendao.Property LocationId = new org.greenrobot.greendao.Property(28, Long.class, "locationId", false, "LOCATION_ID");
        public final static org.greenrobot.greendao.Property OwnerId = new org.greenrobot.greendao.Property(29, Long.class, "ownerId", false, "OWNER_ID");
        public final static org.greenrobot.greendao.Property CountdownableEventId = new org.greenrobot.greendao.Property(30, Long.class, "countdownableEventId", false, "COUNTDOWNABLE_EVENT_ID");
        public final static org.greenrobot.greendao.Property CountdownableHolidayId = new org.greenrobot.greendao.Property(31, Long.class, "countdownableHolidayId", false, "COUNTDOWNABLE_HOLIDAY_ID");
        public final static org.greenrobot.greendao.Property CountdownableUserId = new org.greenrobot.greendao.Property(32, Long.class, "countdownableUserId", false, "COUNTDOWNABLE_USER_ID");
    }

    /**
     * One converter per date-time column, each used in both directions for that column alone:
     * toMillis when binding a parameter and fromMillis when reading the cursor.
     */
    private final DateTimeConverter dateConverter = new DateTimeConverter();
    private final DateTimeConverter endDateConverter = new DateTimeConverter();
    private final DateTimeConverter deletedAtConverter = new DateTimeConverter();
    private final DateTimeConverter syncedAtConverter = new DateTimeConverter();
    private final DateTimeConverter updatedAtConverter = new DateTimeConverter();

    /**
     * Kept so attachEntity can hand the session to every entity this DAO attaches.
     */
    private DaoSession daoSession;

    public CountdownDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // The session goes to the superclass as well as into the field above.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The prefix is added to the table and to every index statement, so a call with true on a
        // database that already has the schema runs through, while a call with false fails at the
        // first existing object.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals; declaring _id as INTEGER PRIMARY KEY
        // makes it the SQLite rowid alias, which lets updateKeyAfterInsert use rowId as the id.
        // Only TITLE, DATE and AUTO_REMINDERS are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTDOWN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"END_DATE\" INTEGER," + // 3: endDate
                "\"AUTO_REMINDERS\" INTEGER NOT NULL ," + // 4: autoReminders
                "\"EVENT_TYPE\" INTEGER," + // 5: eventType
                "\"TIME_VALUES\" INTEGER," + // 6: timeValues
                "\"SOURCE\" TEXT," + // 7: source
                "\"SOURCEID\" TEXT," + // 8: sourceid
                "\"NOTE\" TEXT," + // 9: note
                "\"COUNTDOWNABLE_TYPE\" TEXT," + // 10: countdownableType
                "\"COUNTDOWNABLE_UID\" TEXT," + // 11: countdownableUid
                "\"IS_PUBLIC\" INTEGER," + // 12: isPublic
                "\"OWNER_UID\" TEXT," + // 13: ownerUid
                "\"SYNC_ID\" TEXT," + // 14: syncId
                "\"TIMEZONE_ABBREV\" TEXT," + // 15: timezoneAbbrev
                "\"TIMEZONE_NAME\" TEXT," + // 16: timezoneName
                "\"TIMEZONE_OFFSET\" INTEGER," + // 17: timezoneOffset
                "\"UID\" TEXT," + // 18: uid
                "\"UID_SHORT\" TEXT," + // 19: uidShort
                "\"URL\" TEXT," + // 20: url
                "\"DATA\" TEXT," + // 21: data
                "\"DELETED_AT\" INTEGER," + // 22: deletedAt
                "\"SYNCED_AT\" INTEGER," + // 23: syncedAt
                "\"UPDATED_AT\" INTEGER," + // 24: updatedAt
                "\"BACKGROUND_ID\" INTEGER," + // 25: backgroundId
                "\"RECURRENCE_RULE_ID\" INTEGER," + // 26: recurrenceRuleId
                "\"WIDGET_ID\" INTEGER," + // 27: widgetId
                "\"LOCATION_ID\" INTEGER," + // 28: locationId
                "\"OWNER_ID\" INTEGER," + // 29: ownerId
                "\"COUNTDOWNABLE_EVENT_ID\" INTEGER," + // 30: countdownableEventId
                "\"COUNTDOWNABLE_HOLIDAY_ID\" INTEGER," + // 31: countdownableHolidayId
                "\"COUNTDOWNABLE_USER_ID\" INTEGER);"); // 32: countdownableUserId
        // Each index is its own execSQL call on one column in ascending order; sixteen are made in
        // total, covering title, both dates, the text lookup columns and the reference ids from
        // BACKGROUND_ID to OWNER_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_TITLE ON \"COUNTDOWN\"" +
                " (\"TITLE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_DATE ON \"COUNTDOWN\"" +
                " (\"DATE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_END_DATE ON \"COUNTDOWN\"" +
                " (\"END_DATE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_SOURCE ON \"COUNTDOWN\"" +
                " (\"SOURCE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_SOURCEID ON \"COUNTDOWN\"" +
                " (\"SOURCEID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_COUNTDOWNABLE_TYPE ON \"COUNTDOWN\"" +
                " (\"COUNTDOWNABLE_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_COUNTDOWNABLE_UID ON \"COUNTDOWN\"" +
                " (\"COUNTDOWNABLE_UID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_SYNC_ID ON \"COUNTDOWN\"" +
                " (\"SYNC_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_UID ON \"COUNTDOWN\"" +
                " (\"UID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_UID_SHORT ON \"COUNTDOWN\"" +
                " (\"UID_SHORT\" ASC);");
        // DELETED_AT is the only one of the three converted timestamp columns that gets an index;
        // SYNCED_AT and UPDATED_AT get none.
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_DELETED_AT ON \"COUNTDOWN\"" +
                " (\"DELETED_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_BACKGROUND_ID ON \"COUNTDOWN\"" +
                " (\"BACKGROUND_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_RECURRENCE_RULE_ID ON \"COUNTDOWN\"" +
                " (\"RECURRENCE_RULE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_WIDGET_ID ON \"COUNTDOWN\"" +
                " (\"WIDGET_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_LOCATION_ID ON \"COUNTDOWN\"" +
                " (\"LOCATION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_COUNTDOWN_OWNER_ID ON \"COUNTDOWN\"" +
                " (\"OWNER_ID\" ASC);");
    }

    @Override
    protected final void attachEntity(Countdown entity) {
        // The base attach runs first, then the entity receives this DAO's session, so every entity
        // attached here shares the same DaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Countdown entity) {
        // The statement is reused across entities, so clearing first makes every parameter skipped
        // below for a null value read as NULL instead of a value left over from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite picks a new rowid on insert, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Title and start date are bound without null checks, matching their NOT NULL columns, so
        // an entity must carry both before it is stored.
        stmt.bindString(2, entity.getTitle());
        stmt.bindLong(3, dateConverter.toMillis(entity.getStartDate()));
 
        DateTime endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDateConverter.toMillis(endDate));
        }
        // The archived flag becomes 1L or 0L; for example true binds 1, and readEntity turns any
        // nonzero short back into true.
        stmt.bindLong(5, entity.isArchived() ? 1L: 0L);
 
        // From here on every nullable value is bound only when present, at parameter ordinal + 1;
        // for example EVENT_TYPE at ordinal 5 binds at 6, and a null getTypeValue leaves it NULL.
        Integer eventType = entity.getTypeValue();
        if (eventType != null) {
            stmt.bindLong(6, eventType);
        }
 
        Integer timeValues = entity.getSortIndex();
        if (timeValues != null) {
            stmt.bindLong(7, timeValues);
        }
 
        // SOURCE, SOURCEID and NOTE take getHeadline, getCaption and getDetail, and readEntity
        // returns them through setHeadline, setCaption and setDetail, so each getter and setter
        // pair must stay on the same column.
        String source = entity.getHeadline();
        if (source != null) {
            stmt.bindString(8, source);
        }
 
        String sourceId = entity.getCaption();
        if (sourceId != null) {
            stmt.bindString(9, sourceId);
        }
 
        String note = entity.getDetail();
        if (note != null) {
            stmt.bindString(10, note);
        }
 
        String countdownableType = entity.getType();
        if (countdownableType != null) {
            stmt.bindString(11, countdownableType);
        }
 
        // COUNTDOWNABLE_UID is written from getLocationNameValue and read back through
        // setLocationName.
        String countdownableUid = entity.getLocationNameValue();
        if (countdownableUid != null) {
            stmt.bindString(12, countdownableUid);
        }
 
        // Null leaves the parameter NULL, true binds 1 and false binds 0; readEntity restores all
        // three states.
        Boolean isPublic = entity.getRecurring();
        if (isPublic != null) {
            stmt.bindLong(13, isPublic ? 1L: 0L);
        }
 
        String ownerUid = entity.getOwnerKey();
        if (ownerUid != null) {
            stmt.bindString(14, ownerUid);
        }
 
        String syncId = entity.getSubtitle();
        if (syncId != null) {
            stmt.bindString(15, syncId);
        }
 
        String timezoneAbbrev = entity.getSummary();
        if (timezoneAbbrev != null) {
            stmt.bindString(16, timezoneAbbrev);
        }
 
        String timezoneName = entity.getTimeZone();
        if (timezoneName != null) {
            stmt.bindString(17, timezoneName);
        }
 
        // Bound as the plain Long with no date-time conversion, unlike the converted columns
        // further down.
        Long timezoneOffset = entity.getCreatedAt();
        if (timezoneOffset != null) {
            stmt.bindLong(18, timezoneOffset);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(19, uid);
        }
 
        String uidShort = entity.getEventUid();
        if (uidShort != null) {
            stmt.bindString(20, uidShort);
        }
 
        String url = entity.getReminder();
        if (url != null) {
            stmt.bindString(21, url);
        }
 
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(22, data);
        }
 
        // Each of these three values goes through its own converter only when non-null; a null
        // getStartTime leaves DELETED_AT NULL and readEntity gives null back.
        DateTime deletedAt = entity.getStartTime();
        if (deletedAt != null) {
            stmt.bindLong(23, deletedAtConverter.toMillis(deletedAt));
        }
 
        DateTime syncedAt = entity.getEndTime();
        if (syncedAt != null) {
            stmt.bindLong(24, syncedAtConverter.toMillis(syncedAt));
        }
 
        DateTime updatedAt = entity.getTime();
        if (updatedAt != null) {
            stmt.bindLong(25, updatedAtConverter.toMillis(updatedAt));
        }
 
        // Reference ids are bound unchanged as longs.
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(26, backgroundId);
        }
 
        Long recurrenceRuleId = entity.getRecurrenceRuleId();
        if (recurrenceRuleId != null) {
            stmt.bindLong(27, recurrenceRuleId);
        }
 
        Long widgetId = entity.getWidgetId();
        if (widgetId != null) {
            stmt.bindLong(28, widgetId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(29, locationId);
        }
 
        // OWNER_ID comes from getUserRefId, separate from COUNTDOWNABLE_USER_ID, which comes from
        // getUserId further down.
        Long ownerId = entity.getUserRefId();
        if (ownerId != null) {
            stmt.bindLong(30, ownerId);
        }
 
        Long countdownableEventId = entity.getEventId();
        if (countdownableEventId != null) {
            stmt.bindLong(31, countdownableEventId);
        }
 
        Long countdownableHolidayId = entity.getHolidayId();
        if (countdownableHolidayId != null) {
            stmt.bindLong(32, countdownableHolidayId);
        }
 
        Long countdownableUserId = entity.getUserId();
        if (countdownableUserId != null) {
            stmt.bindLong(33, countdownableUserId);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload but through greenDAO's DatabaseStatement
     * wrapper; the bodies must stay identical, so a change to either one has to be copied to the
     * other.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Countdown entity) {
        // Cleared for the same reason as above: parameters skipped for null values must not keep
        // the previous entity's data.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        // Start date is converted without a null check, as its NOT NULL column requires.
        stmt.bindLong(3, dateConverter.toMillis(entity.getStartDate()));
 
        DateTime endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDateConverter.toMillis(endDate));
        }
        stmt.bindLong(5, entity.isArchived() ? 1L: 0L);
 
        Integer eventType = entity.getTypeValue();
        if (eventType != null) {
            stmt.bindLong(6, eventType);
        }
 
        Integer timeValues = entity.getSortIndex();
        if (timeValues != null) {
            stmt.bindLong(7, timeValues);
        }
 
        String source = entity.getHeadline();
        if (source != null) {
            stmt.bindString(8, source);
        }
 
        String sourceId = entity.getCaption();
        if (sourceId != null) {
            stmt.bindString(9, sourceId);
        }
 
        String note = entity.getDetail();
        if (note != null) {
            stmt.bindString(10, note);
        }
 
        String countdownableType = entity.getType();
        if (countdownableType != null) {
            stmt.bindString(11, countdownableType);
        }
 
        String countdownableUid = entity.getLocationNameValue();
        if (countdownableUid != null) {
            stmt.bindString(12, countdownableUid);
        }
 
        // Tri-state flag bound as 1, 0 or left NULL, as in the other overload.
        Boolean isPublic = entity.getRecurring();
        if (isPublic != null) {
            stmt.bindLong(13, isPublic ? 1L: 0L);
        }
 
        String ownerUid = entity.getOwnerKey();
        if (ownerUid != null) {
            stmt.bindString(14, ownerUid);
        }
 
        String syncId = entity.getSubtitle();
        if (syncId != null) {
            stmt.bindString(15, syncId);
        }
 
        String timezoneAbbrev = entity.getSummary();
        if (timezoneAbbrev != null) {
            stmt.bindString(16, timezoneAbbrev);
        }
 
        String timezoneName = entity.getTimeZone();
        if (timezoneName != null) {
            stmt.bindString(17, timezoneName);
        }
 
        Long timezoneOffset = entity.getCreatedAt();
        if (timezoneOffset != null) {
            stmt.bindLong(18, timezoneOffset);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(19, uid);
        }
 
        String uidShort = entity.getEventUid();
        if (uidShort != null) {
            stmt.bindString(20, uidShort);
        }
 
        String url = entity.getReminder();
        if (url != null) {
            stmt.bindString(21, url);
        }
 
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(22, data);
        }
 
        // The converted timestamps map DELETED_AT, SYNCED_AT and UPDATED_AT from getStartTime,
        // getEndTime and getTime, matching the other overload.
        DateTime deletedAt = entity.getStartTime();
        if (deletedAt != null) {
            stmt.bindLong(23, deletedAtConverter.toMillis(deletedAt));
        }
 
        DateTime syncedAt = entity.getEndTime();
        if (syncedAt != null) {
            stmt.bindLong(24, syncedAtConverter.toMillis(syncedAt));
        }
 
        DateTime updatedAt = entity.getTime();
        if (updatedAt != null) {
            stmt.bindLong(25, updatedAtConverter.toMillis(updatedAt));
        }
 
        Long backgroundId = entity.getBackgroundId();
        if (backgroundId != null) {
            stmt.bindLong(26, backgroundId);
        }
 
        Long recurrenceRuleId = entity.getRecurrenceRuleId();
        if (recurrenceRuleId != null) {
            stmt.bindLong(27, recurrenceRuleId);
        }
 
        Long widgetId = entity.getWidgetId();
        if (widgetId != null) {
            stmt.bindLong(28, widgetId);
        }
 
        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(29, locationId);
        }
 
        // OWNER_ID is filled from getUserRefId here too.
        Long ownerId = entity.getUserRefId();
        if (ownerId != null) {
            stmt.bindLong(30, ownerId);
        }
 
        Long countdownableEventId = entity.getEventId();
        if (countdownableEventId != null) {
            stmt.bindLong(31, countdownableEventId);
        }
 
        Long countdownableHolidayId = entity.getHolidayId();
        if (countdownableHolidayId != null) {
            stmt.bindLong(32, countdownableHolidayId);
        }
 
        Long countdownableUserId = entity.getUserId();
        if (countdownableUserId != null) {
            stmt.bindLong(33, countdownableUserId);
        }
    }

    @Override
    public Long getKey(Countdown entity) {
        // Returns the id when the entity has one; a null entity, or one not yet inserted, gives
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Countdown entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    public Countdown readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, each read at offset plus its ordinal, so the columns can
        // start anywhere in the row; with offset 4, for example, the title comes from cursor index
        // 5. Nullable columns test isNull first so NULL becomes null rather than a primitive
        // value, while title, date and the archived flag are read directly.
        Countdown entity = new Countdown( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            dateConverter.fromMillis(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : endDateConverter.fromMillis(cursor.getLong(offset + 3)), // endDate
            cursor.getShort(offset + 4) != 0, // autoReminders
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // eventType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // timeValues
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sourceid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // note
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // countdownableType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // countdownableUid
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isPublic
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ownerUid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // syncId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timezoneAbbrev
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // timezoneName
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // timezoneOffset
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // uid
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // uidShort
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // url
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // data
            cursor.isNull(offset + 22) ? null : deletedAtConverter.fromMillis(cursor.getLong(offset + 22)), // deletedAt
            cursor.isNull(offset + 23) ? null : syncedAtConverter.fromMillis(cursor.getLong(offset + 23)), // syncedAt
            cursor.isNull(offset + 24) ? null : updatedAtConverter.fromMillis(cursor.getLong(offset + 24)), // updatedAt
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // backgroundId
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // recurrenceRuleId
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // widgetId
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // locationId
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // ownerId
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // countdownableEventId
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // countdownableHolidayId
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32) // countdownableUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Countdown entity, int offset) {
        // Refills an existing entity in place with the same positions and null rules as the
        // constructor form; each setter is called unconditionally, so a NULL column clears a value
        // the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        // Read without an isNull check, like the title above, because the column is NOT NULL.
        entity.setStartDate(dateConverter.fromMillis(cursor.getLong(offset + 2)));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : endDateConverter.fromMillis(cursor.getLong(offset + 3)));
        // Any nonzero stored short sets archived to true.
        entity.setArchived(cursor.getShort(offset + 4) != 0);
        entity.setTypeValue(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSortIndex(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHeadline(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCaption(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDetail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // The value written from getLocationNameValue comes back through setLocationName.
        entity.setLocationName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // NULL gives null; otherwise nonzero gives true and zero false.
        entity.setRecurring(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setOwnerKey(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSubtitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSummary(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTimeZone(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Restored as the raw stored Long with no converter.
        entity.setCreatedAt(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setUid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEventUid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setReminder(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // Each converted timestamp is rebuilt by the same converter that wrote it.
        entity.setStartTime(cursor.isNull(offset + 22) ? null : deletedAtConverter.fromMillis(cursor.getLong(offset + 22)));
        entity.setEndTime(cursor.isNull(offset + 23) ? null : syncedAtConverter.fromMillis(cursor.getLong(offset + 23)));
        entity.setTime(cursor.isNull(offset + 24) ? null : updatedAtConverter.fromMillis(cursor.getLong(offset + 24)));
        entity.setBackgroundId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setRecurrenceRuleId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setWidgetId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setLocationId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        // OWNER_ID goes back through setUserRefId, mirroring getUserRefId in bindValues.
        entity.setUserRefId(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setEventId(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setHolidayId(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setUserId(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Countdown entity, long rowId) {
        // Copies the SQLite rowid into the entity; because _id is INTEGER PRIMARY KEY the two are
        // the same value, so an insert returning 42 sets id 42 and returns 42L.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, using the same offset rule as readEntity; a NULL key gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks Countdown rows as updatable, so the base class allows update
        // operations on this table.
        return true;
    }
    

}
