/*
 * Maps Event objects to rows of the SQLite table EVENT through greenDAO's AbstractDao, keyed by a
 * Long held in the _id column. createTable builds the 29-column table and its indexes. The two
 * bindValues overloads write an entity's fields into a statement by 1-based position, and the two
 * readEntity methods read them back from a Cursor by 0-based position counted from an offset. The
 * column order in createTable, the Properties ordinals, the bind indexes and the cursor offsets
 * must stay in step, so bind index n always pairs with cursor offset n-1. Four DateTimeConverter
 * fields turn Joda DateTime values into longs on write and back on read, and the stored DaoSession
 * is handed to each attached entity.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import org.joda.time.DateTime;

/**
 * DAO for table "EVENT".
 */
public class EventDao extends org.greenrobot.greendao.AbstractDao<Event, Long> {

    /**
     * Table name, which must match the quoted "EVENT" used by every CREATE statement in
     * createTable.
     */
    public static final String TABLENAME = "EVENT";
    /**
     * Converter for the DATE column. Both bindValues overloads use it to write the start date as a
     * long at bind index 6, and both readEntity methods use it to rebuild that date from cursor
     * offset 5.
     */
    private final DateTimeConverter dateConverter = new DateTimeConverter();
    /**
     * Converter for END_DATE, at bind index 7 and cursor offset 6. It is only called on non-null
     * values, so a missing end date stays SQL NULL and reads back as null.
     */
    private final DateTimeConverter endDateConverter = new DateTimeConverter();
    /**
     * Converter for CREATED_AT, at bind index 24 and cursor offset 23. It is called with the null
     * check placed around it, like the end-date converter.
     */
    private final DateTimeConverter createdAtConverter = new DateTimeConverter();
    /**
     * Converter for SYNCED_AT, at bind index 25 and cursor offset 24, with the same null-skipping
     * pattern.
     */
    private final DateTimeConverter syncedAtConverter = new DateTimeConverter();
    /**
     * Session kept from the constructor and given to every entity passed through attachEntity.
     */
    private DaoSession daoSession;
    /**
     * Properties of entity Event.
     */
    public static class Properties {
        /**
         * Primary database key
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 pairs with bind index 2 and cursor offset 1. The column is NOT NULL UNIQUE, so
         * inserting a second row with the same uid fails with a constraint error.
         */
        public final static org.greenrobot.greendao.Property Uid = new org.greenrobot.greendao.Property(1, String.class, "uid", false, "UID");
        public final static org.greenrobot.greendao.Property UidShort = new org.greenrobot.greendao.Property(2, String.class, "uidShort", false, "UID_SHORT");
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(3, String.class, "title", false, "TITLE");
        public final static org.greenrobot.greendao.Property TitleT = new org.greenrobot.greendao.Property(4, String.class, "titleT", false, "TITLE_T");
        /**
         * Uses primitive long, unlike the other numeric properties, because DATE is NOT NULL and
         * is written and read without a null check.
         */
        public final static org.greenrobot.greendao.Property Date = new org.greenrobot.greendao.Property(5, long.class, "date",
                false, "DATE");
        /**
         * Indexed by IDX_EVENT_END_DATE, so queries that filter or sort on this column can use the
         * index instead of scanning the table.
         */
        public final static org.greenrobot.greendao.Property EndDate = new org.greenrobot.greendao.Property(6, Long.class, "endDate", false, "END_DATE");
        public final static org.greenrobot.greendao.Property EventType = new org.greenrobot.greendao.Property(7, Integer.class, "eventType", false, "EVENT_TYPE");
        public final static org.greenrobot.greendao.Property Source = new org.greenrobot.greendao.Property(8, String.class, "source", false, "SOURCE");
        public final static org.greenrobot.greendao.Property SourceId = new org.greenrobot.greendao.Property(9, String.class, "sourceId", false, "SOURCE_ID");
        /**
         * Declared INTEGER in SQL. true is written as 1 and false as 0, and reading treats any
         * non-zero value as true.
         */
        public final static org.greenrobot.greendao.Property IsPublic = new org.greenrobot.greendao.Property(10, Boolean.class, "isPublic", false, "IS_PUBLIC");
        public final static org.greenrobot.greendao.Property Notes = new org.greenrobot.greendao.Property(11, String.class, "notes", false, "NOTES");
        public final static org.greenrobot.greendao.Property NumSubscribers = new org.greenrobot.greendao.Property(12, Long.class, "numSubscribers", false, "NUM_SUBSCRIBERS");
        public final static org.greenrobot.greendao.Property Popularity = new org.greenrobot.greendao.Property(13, Long.class, "popularity", false, "POPULARITY");
        public final static org.greenrobot.greendao.Property RepeatFrequency = new org.greenrobot.greendao.Property(14, Integer.class, "repeatFrequency", false, "REPEAT_FREQUENCY");
        public final static org.greenrobot.greendao.Property RepeatInterval = new org.greenrobot.greendao.Property(15, Integer.class, "repeatInterval", false, "REPEAT_INTERVAL");
        public final static org.greenrobot.greendao.Property ImageLarge = new org.greenrobot.greendao.Property(16, String.class, "imageLarge", false, "IMAGE_LARGE");
        public final static org.greenrobot.greendao.Property ImageMedium = new org.greenrobot.greendao.Property(17, String.class, "imageMedium", false, "IMAGE_MEDIUM");
        public final static org.greenrobot.greendao.Property ImageSmall = new org.greenrobot.greendao.Property(18, String.class, "imageSmall", false, "IMAGE_SMALL");
        public final static org.greenrobot.greendao.Property TimezoneAbbrev = new org.greenrobot.greendao.Property(19, String.class, "timezoneAbbrev", false, "TIMEZONE_ABBREV");
        public final static org.greenrobot.greendao.Property TimezoneName = new org.greenrobot.greendao.Property(20, String.class, "timezoneName", false, "TIMEZONE_NAME");
        public final static org.greenrobot.greendao.Property TimezoneOffset = new org.greenrobot.greendao.Property(21, Long.class, "timezoneOffset", false, "TIMEZONE_OFFSET");
        public final static org.greenrobot.greendao.Property Url = new org.greenrobot.greendao.Property(22, String.class, "url", false, "URL");
        public final static org.greenrobot.greendao.Property CreatedAt = new org.greenrobot.greendao.Property(23, Long.class, "createdAt", false, "CREATED_AT");
        public final static org.greenrobot.greendao.Property SyncedAt = new org.greenrobot.greendao.Property(24, Long.class, "syncedAt", false, "SYNCED_AT");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(25, String.class, "data", false, "DATA");
        /**
         * This column and the two after it are each indexed in createTable.
         */
        public final static org.greenrobot.greendao.Property CountdownId = new org.greenrobot.greendao.Property(26, Long.class, "countdownId", false, "COUNTDOWN_ID");
        public final static org.greenrobot.greendao.Property LocationId = new org.greenrobot.greendao.Property(27, Long.class, "locationId", false, "LOCATION_ID");
        public final static org.greenrobot.greendao.Property OwnerId = new org.greenrobot.greendao.Property(28, Long.class, "ownerId", false, "OWNER_ID");
    }
    /**
     * The session goes to the superclass and is also kept in a field, because attachEntity needs
     * it.
     */
    public EventDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, every CREATE statement below gets "IF NOT EXISTS", so running
        // this against an existing schema changes nothing. With false, a second call throws
        // because the table or an index already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaration order here fixes each column's position. Because _id is INTEGER PRIMARY KEY
        // it is SQLite's rowid alias, so an insert that leaves it NULL gets a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT NOT NULL UNIQUE ," + // 1: uid
                "\"UID_SHORT\" TEXT," + // 2: uidShort
                "\"TITLE\" TEXT NOT NULL ," + // 3: title
                "\"TITLE_T\" TEXT," + // 4: titleT
                "\"DATE\" INTEGER NOT NULL ," + // 5: date
                "\"END_DATE\" INTEGER," + // 6: endDate
                "\"EVENT_TYPE\" INTEGER," + // 7: eventType
                "\"SOURCE\" TEXT," + // 8: source
                "\"SOURCE_ID\" TEXT," + // 9: sourceId
                "\"IS_PUBLIC\" INTEGER," + // 10: isPublic
                "\"NOTES\" TEXT," + // 11: notes
                "\"NUM_SUBSCRIBERS\" INTEGER," + // 12: numSubscribers
                "\"POPULARITY\" INTEGER," + // 13: popularity
                "\"REPEAT_FREQUENCY\" INTEGER," + // 14: repeatFrequency
                "\"REPEAT_INTERVAL\" INTEGER," + // 15: repeatInterval
                "\"IMAGE_LARGE\" TEXT," + // 16: imageLarge
                "\"IMAGE_MEDIUM\" TEXT," + // 17: imageMedium
                "\"IMAGE_SMALL\" TEXT," + // 18: imageSmall
                "\"TIMEZONE_ABBREV\" TEXT," + // 19: timezoneAbbrev
                "\"TIMEZONE_NAME\" TEXT," + // 20: timezoneName
                "\"TIMEZONE_OFFSET\" INTEGER," + // 21: timezoneOffset
                "\"URL\" TEXT," + // 22: url
                "\"CREATED_AT\" INTEGER," + // 23: createdAt
                "\"SYNCED_AT\" INTEGER," + // 24: syncedAt
                "\"DATA\" TEXT," + // 25: data
                "\"COUNTDOWN_ID\" INTEGER," + // 26: countdownId
                "\"LOCATION_ID\" INTEGER," + // 27: locationId
                "\"OWNER_ID\" INTEGER);"); // 28: ownerId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_UID_SHORT ON \"EVENT\"" +
                " (\"UID_SHORT\" ASC);");
        // Each index reuses the same constraint prefix, so it follows the same ifNotExists
        // behaviour as the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_END_DATE ON \"EVENT\"" +
                " (\"END_DATE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_EVENT_TYPE ON \"EVENT\"" +
                " (\"EVENT_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_POPULARITY ON \"EVENT\"" +
                " (\"POPULARITY\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_CREATED_AT ON \"EVENT\"" +
                " (\"CREATED_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_SYNCED_AT ON \"EVENT\"" +
                " (\"SYNCED_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_COUNTDOWN_ID ON \"EVENT\"" +
                " (\"COUNTDOWN_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_LOCATION_ID ON \"EVENT\"" +
                " (\"LOCATION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EVENT_OWNER_ID ON \"EVENT\"" +
                " (\"OWNER_ID\" ASC);");
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Event entity) {
        // Runs the superclass hook first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /**
     * Writes one Event into an Android SQLiteStatement, where parameter n fills column n-1 of
     * createTable. Nullable values are bound only when non-null. uid, title and the start date are
     * bound unconditionally because their columns are NOT NULL, and Android's bindString throws
     * IllegalArgumentException if passed null.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        // Clears values left from the previous use of the same compiled statement. Without this, a
        // field skipped as null would keep the prior row's value instead of becoming SQL NULL.
        stmt.clearBindings();

        // When the id is null, parameter 1 stays NULL, so SQLite assigns a rowid on insert and
        // updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check, because this value fills the NOT NULL UNIQUE UID column.
        stmt.bindString(2, entity.getUid());

        String eventKey = entity.getEventKey();
        if (eventKey != null) {
            stmt.bindString(3, eventKey);
        }
        // Bound unconditionally for the NOT NULL TITLE column.
        stmt.bindString(4, entity.getTitle());

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
        // The start date goes through dateConverter with no null check, filling the NOT NULL DATE
        // column.
        stmt.bindLong(6, this.dateConverter.toMillis(entity.getStartDate()));

        org.joda.time.DateTime endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(7, this.endDateConverter.toMillis(endDate));
        }

        // An Integer is widened to long for bindLong. SQLite stores it as INTEGER and readEntity
        // reads it back with getInt.
        Integer typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindLong(8, typeCode);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(9, detail);
        }

        String extraDetail = entity.getExtraDetail();
        if (extraDetail != null) {
            stmt.bindString(10, extraDetail);
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // Example: Boolean.TRUE binds 1L, Boolean.FALSE binds 0L, and null leaves parameter 11
            // NULL, which readEntity turns back into null.
            stmt.bindLong(11, allDay ? 1L : 0L);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(12, tags);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(13, ownerId);
        }

        Long recurrenceRuleId = entity.getRecurrenceRuleId();
        if (recurrenceRuleId != null) {
            stmt.bindLong(14, recurrenceRuleId);
        }

        Integer repeatCount = entity.getRepeatCount();
        if (repeatCount != null) {
            stmt.bindLong(15, repeatCount);
        }

        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(16, priority);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(17, subtitle);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(18, color);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(19, icon);
        }

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(20, background);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(21, sound);
        }

        // Long values bind directly. A null leaves the parameter NULL rather than 0, so reading
        // distinguishes "no value" from zero.
        Long sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(22, sortIndex);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(23, url);
        }

        // Only a non-null date reaches createdAtConverter. The resulting long fills parameter 24,
        // which readEntity reads at offset 23.
        DateTime createdAt = entity.getReminderDate();
        if (createdAt != null) {
            stmt.bindLong(24, this.createdAtConverter.toMillis(createdAt));
        }

        // Converted with syncedAtConverter into parameter 25, which readEntity reads at offset 24.
        DateTime syncedAt = entity.getDeadline();
        if (syncedAt != null) {
            stmt.bindLong(25, this.syncedAtConverter.toMillis(syncedAt));
        }

        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(26, data);
        }

        // Parameters 27 to 29 fill the last three indexed columns.
        Long countdownId = entity.getCountdownId();
        if (countdownId != null) {
            stmt.bindLong(27, countdownId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(28, locationId);
        }

        Long reminderId = entity.getReminderId();
        if (reminderId != null) {
            // Parameter 29 is the last one, matching the 29th column. Adding a column means
            // extending both overloads and both readers.
            stmt.bindLong(29, reminderId);
        }
    }

    /**
     * Same layout and conversions as the SQLiteStatement overload, but written through greenDAO's
     * DatabaseStatement wrapper. Any change to an index or conversion must be made in both, so
     * that either path writes identical rows.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Event entity) {
        // Clearing first is what makes each null skipped below end up as SQL NULL on a reused
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUid());

        String eventKey = entity.getEventKey();
        if (eventKey != null) {
            stmt.bindString(3, eventKey);
        }
        stmt.bindString(4, entity.getTitle());

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
        // Must stay in step with the other overload: same parameter 6 and same converter instance.
        stmt.bindLong(6, this.dateConverter.toMillis(entity.getStartDate()));

        org.joda.time.DateTime endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(7, this.endDateConverter.toMillis(endDate));
        }

        Integer typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindLong(8, typeCode);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(9, detail);
        }

        String extraDetail = entity.getExtraDetail();
        if (extraDetail != null) {
            stmt.bindString(10, extraDetail);
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // Same 1/0 encoding as the other overload, so rows read back alike whichever statement
            // type wrote them.
            stmt.bindLong(11, allDay ? 1L : 0L);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(12, tags);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(13, ownerId);
        }

        Long recurrenceRuleId = entity.getRecurrenceRuleId();
        if (recurrenceRuleId != null) {
            stmt.bindLong(14, recurrenceRuleId);
        }

        Integer repeatCount = entity.getRepeatCount();
        if (repeatCount != null) {
            stmt.bindLong(15, repeatCount);
        }

        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(16, priority);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(17, subtitle);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(18, color);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(19, icon);
        }

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(20, background);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(21, sound);
        }

        Long sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(22, sortIndex);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(23, url);
        }

        DateTime createdAt = entity.getReminderDate();
        if (createdAt != null) {
            stmt.bindLong(24, this.createdAtConverter.toMillis(createdAt));
        }

        DateTime syncedAt = entity.getDeadline();
        if (syncedAt != null) {
            stmt.bindLong(25, this.syncedAtConverter.toMillis(syncedAt));
        }

        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(26, data);
        }

        Long countdownId = entity.getCountdownId();
        if (countdownId != null) {
            stmt.bindLong(27, countdownId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(28, locationId);
        }

        Long reminderId = entity.getReminderId();
        if (reminderId != null) {
            stmt.bindLong(29, reminderId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Event entity) {
        // Tolerates null: a null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Event entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // entity. An entity that has not been inserted and has no id returns false.
        return entity.getId() != null;
    }

    /**
     * Builds a new Event from the cursor row, reading column i at offset + i. The offset lets the
     * EVENT columns start after other columns. For example, offset 3 reads _id from cursor column
     * 3 and DATE from column 8. Each nullable column is tested with isNull first, because getLong
     * and getInt would otherwise return a number for SQL NULL.
     */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 28. Offsets 1, 3 and 5 are read without isNull
        // because their columns are NOT NULL.
        Event entity = new Event(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uidShort
                cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // titleT
                this.dateConverter.fromMillis(cursor.getLong(offset + 5)), // date
                cursor.isNull(offset + 6) ? null : this.endDateConverter.fromMillis(cursor.getLong(offset + 6)), // endDate
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // eventType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sourceId
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isPublic
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // notes
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // numSubscribers
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // popularity
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // repeatFrequency
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // repeatInterval
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // imageLarge
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // imageMedium
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // imageSmall
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // timezoneAbbrev
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // timezoneName
                cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // timezoneOffset
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // url
                cursor.isNull(offset + 23) ? null : this.createdAtConverter.fromMillis(cursor.getLong(offset + 23)), // createdAt
                cursor.isNull(offset + 24) ? null : this.syncedAtConverter.fromMillis(cursor.getLong(offset + 24)), // syncedAt
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // data
                cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // countdownId
                cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // locationId
                cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28) // ownerId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Refreshes an existing instance in place, with the same offsets and null handling as the
        // constructing readEntity, so the two readers must change together.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getString(offset + 1));
        entity.setEventKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.getString(offset + 3));
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // DATE has no isNull test, because the NOT NULL constraint guarantees a value to convert.
        entity.setStartDate(this.dateConverter.fromMillis(cursor.getLong(offset + 5)));
        entity.setEndDate(cursor.isNull(offset + 6) ? null : this.endDateConverter.fromMillis(cursor.getLong(offset + 6)));
        entity.setTypeCode(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDetail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtraDetail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Example: a stored 1 or any other non-zero value becomes true, 0 becomes false, and NULL
        // becomes null.
        entity.setAllDay(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setTags(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOwnerId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRecurrenceRuleId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setRepeatCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setPriority(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSubtitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setColor(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIcon(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBackground(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSound(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSortIndex(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Date columns at offsets 23 and 24 use the same converters that wrote them, so each value
        // round-trips.
        entity.setReminderDate(cursor.isNull(offset + 23) ? null : this.createdAtConverter.fromMillis(cursor.getLong(offset + 23)));
        entity.setDeadline(cursor.isNull(offset + 24) ? null : this.syncedAtConverter.fromMillis(cursor.getLong(offset + 24)));
        entity.setTag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCountdownId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setLocationId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        // Offset 28 is the last column, OWNER_ID, and pairs with bind index 29.
        entity.setReminderId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, giving null for a row whose _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        // Copies the rowid returned by the insert into the entity. For example, rowId 42 sets the
        // id to 42. This matches _id because _id is INTEGER PRIMARY KEY, the rowid alias.
        entity.setEventId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
