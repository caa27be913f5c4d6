/*
 * Maps Holiday entities onto rows of the eighteen-column HOLIDAY table for greenDAO's AbstractDao,
 * which calls the bindValues overloads when writing and the readEntity overloads when loading.
 * Both directions share one positional layout: the column at cursor offset n is bound at statement
 * index n+1 and described by the Properties entry with ordinal n, and createTable declares the
 * columns in that same order. Nullable fields are left unbound so they store as NULL, and the
 * last-updated DateTime is stored as a long through dateTimeConverter. Loaded or inserted entities
 * receive the DaoSession through attachEntity, and findByCountryId reuses one lazily built query
 * across threads.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;

/**
 * DAO for table "HOLIDAY".
 */
public class HolidayDao extends AbstractDao<Holiday, Long> {

    /**
     * Table name exposed for callers; createTable spells the same name out in its own SQL.
     */
    public static final String TABLENAME = "HOLIDAY";
    /**
     * One converter instance, shared by both bindValues overloads and both readEntity overloads,
     * turns the last-updated DateTime into the long stored at column position 14 and back.
     */
    private final DateTimeConverter dateTimeConverter = new DateTimeConverter();
    /**
     * Kept so attachEntity can hand the session to each entity it attaches.
     */
    private DaoSession daoSession;
    /**
     * Built on first use by findByCountryId under the lock on this DAO, then shared; each caller
     * works on a per-thread copy obtained through forCurrentThread.
     */
    private Query<Holiday> countryIdQuery;

    /**
     * The session goes to AbstractDao and is also kept here for attachEntity.
     */
    public HolidayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Fills an insert or update statement from the entity using 1-based parameter indexes, one
     * above the column's 0-based position, so id goes to 1 and the last-updated value to 15. It
     * mirrors the SQLiteStatement overload line for line, so a layout change belongs in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Holiday entity) {
        // The statement is reused between entities, and SQLite treats parameters that are not
        // bound as NULL, so clearing first makes a null field skipped below store NULL instead of
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the INTEGER PRIMARY KEY column receives a row id chosen by
        // SQLite, which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because UID is declared NOT NULL UNIQUE; a second row with
        // the same uid fails the unique constraint.
        stmt.bindString(2, entity.getUid());

        String uidShort = entity.getHolidayKey();
        if (uidShort != null) {
            stmt.bindString(3, uidShort);
        }

        String canonicalId = entity.getTitle();
        if (canonicalId != null) {
            stmt.bindString(4, canonicalId);
        }
        stmt.bindString(5, entity.getName());

        String nameT = entity.getRegion();
        if (nameT != null) {
            stmt.bindString(6, nameT);
        }

        String countryCode = entity.getCountry();
        if (countryCode != null) {
            stmt.bindString(7, countryCode);
        }

        String defaultLocale = entity.getCategory();
        if (defaultLocale != null) {
            stmt.bindString(8, defaultLocale);
        }
        // Both range values are bound unconditionally, matching the NOT NULL columns at positions
        // 8 and 9.
        stmt.bindLong(9, entity.getRangeStart());
        stmt.bindLong(10, entity.getRangeEnd());

        Long numSubscribers = entity.getSortOrder();
        if (numSubscribers != null) {
            stmt.bindLong(11, numSubscribers);
        }

        String subregionCodes = entity.getDescription();
        if (subregionCodes != null) {
            stmt.bindString(12, subregionCodes);
        }

        String tags = entity.getUrl();
        if (tags != null) {
            stmt.bindString(13, tags);
        }

        String data = entity.getImagePath();
        if (data != null) {
            stmt.bindString(14, data);
        }

        // The DateTime passes through dateTimeConverter.toMillis before binding, and readEntity
        // turns the stored long back with fromMillis.
        DateTime lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(15, dateTimeConverter.toMillis(lastUpdated));
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(16, tag);
        }

        Long countdownId = entity.getCountdownId();
        if (countdownId != null) {
            stmt.bindLong(17, countdownId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(18, locationId);
        }
    }

    /**
     * Same binding for Android's SQLiteStatement; on this class bindString with a null uid or name
     * throws IllegalArgumentException rather than storing NULL.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Holiday entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUid());

        String uidShort = entity.getHolidayKey();
        if (uidShort != null) {
            stmt.bindString(3, uidShort);
        }

        String canonicalId = entity.getTitle();
        if (canonicalId != null) {
            stmt.bindString(4, canonicalId);
        }
        stmt.bindString(5, entity.getName());

        String nameT = entity.getRegion();
        if (nameT != null) {
            stmt.bindString(6, nameT);
        }

        String countryCode = entity.getCountry();
        if (countryCode != null) {
            stmt.bindString(7, countryCode);
        }

        String defaultLocale = entity.getCategory();
        if (defaultLocale != null) {
            stmt.bindString(8, defaultLocale);
        }
        stmt.bindLong(9, entity.getRangeStart());
        stmt.bindLong(10, entity.getRangeEnd());

        Long numSubscribers = entity.getSortOrder();
        if (numSubscribers != null) {
            stmt.bindLong(11, numSubscribers);
        }

        String subregionCodes = entity.getDescription();
        if (subregionCodes != null) {
            stmt.bindString(12, subregionCodes);
        }

        String tags = entity.getUrl();
        if (tags != null) {
            stmt.bindString(13, tags);
        }

        String data = entity.getImagePath();
        if (data != null) {
            stmt.bindString(14, data);
        }

        DateTime lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(15, dateTimeConverter.toMillis(lastUpdated));
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(16, tag);
        }

        Long countdownId = entity.getCountdownId();
        if (countdownId != null) {
            stmt.bindLong(17, countdownId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(18, locationId);
        }
    }

    /**
     * Lets super register the entity first, then gives the entity this DAO's session through
     * attach.
     */
    @Override
    protected final void attachEntity(Holiday entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }
    /**
     * An entity counts as stored only once it has an id; greenDAO's save relies on this to choose
     * between insert and update.
     */
    @Override
    public boolean hasKey(Holiday entity) {
        return entity.getId() != null;
    }


    /**
     * Reads only the primary key at the given offset, returning null for a NULL column; offset is
     * where this table's columns start in the cursor, 0 for a plain query.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity through the 18-argument constructor in column order; with offset 0,
     * START_YEAR at position 8 is read from cursor index 8, and with offset 18 from index 26. The
     * NOT NULL columns uid, name and the two year columns are read without isNull checks.
     */
    @Override
    public Holiday readEntity(Cursor cursor, int offset) {
        Holiday entity = new Holiday(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uidShort
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // canonicalId
                cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nameT
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // countryCode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // defaultLocale
                cursor.getLong(offset + 8), // startYear
                cursor.getLong(offset + 9), // endYear
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // numSubscribers
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // subregionCodes
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tags
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // url
                cursor.isNull(offset + 14)
                        ? null
                        : dateTimeConverter.fromMillis(cursor.getLong(offset + 14)), // syncedAt
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // countdownId
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // countryId
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place with the same offsets as the constructor-based
     * readEntity, using setters instead of the constructor, so both must change together when the
     * layout does.
     */
    @Override
    public void readEntity(Cursor cursor, Holiday entity, int offset) {
        entity.setHolidayId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getString(offset + 1));
        entity.setHolidayKey(
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setRegion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRangeStart(cursor.getLong(offset + 8));
        entity.setRangeEnd(cursor.getLong(offset + 9));
        entity.setSortOrder(
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDescription(
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImagePath(
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A NULL column stays null instead of being passed to fromMillis.
        entity.setLastUpdated(
                cursor.isNull(offset + 14)
                        ? null
                        : dateTimeConverter.fromMillis(cursor.getLong(offset + 14)));
        entity.setTag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCountdownId(
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setLocationId(
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
    }

    /**
     * Called after an insert with the row id SQLite assigned; the id is stored on the entity and
     * returned as the key, so an entity inserted with a null id has one afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(Holiday entity, long rowId) {
        entity.setHolidayId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing, and an entity without an id also yields
     * null.
     */
    @Override
    public Long getKey(Holiday entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets greenDAO update and refresh existing Holiday rows rather than treating
     * them as read-only.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns the holidays whose country id equals the given one.
     */
    public List<Holiday> findByCountryId(Long countryId) {
        // The lock on this DAO lets only one thread build and store countryIdQuery; later calls
        // find it set and skip building.
        synchronized (this) {
            if (countryIdQuery == null) {
                QueryBuilder<Holiday> queryBuilder = queryBuilder();
                // The null given to eq is only a placeholder for parameter 0, which each call
                // replaces with its own countryId.
                queryBuilder.where(Properties.CountryId.eq(null));
                countryIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot disturb a call running at the same time on another thread.
        Query<Holiday> query = countryIdQuery.forCurrentThread();
        query.setParameter(0, countryId);
        // Loads every matching row into a list, which is empty when none match.
        return query.list();
    }

    /**
     * Creates the table and its six indexes; with ifNotExists true, "IF NOT EXISTS " precedes
     * every table and index name so an existing schema is left as it is, while with false a second
     * call fails because the objects already exist.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOLIDAY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT NOT NULL UNIQUE ," + // 1: uid
                "\"UID_SHORT\" TEXT," + // 2: uidShort
                "\"CANONICAL_ID\" TEXT," + // 3: canonicalId
                "\"NAME\" TEXT NOT NULL ," + // 4: name
                "\"NAME_T\" TEXT," + // 5: nameT
                "\"COUNTRY_CODE\" TEXT," + // 6: countryCode
                "\"DEFAULT_LOCALE\" TEXT," + // 7: defaultLocale
                "\"START_YEAR\" INTEGER NOT NULL ," + // 8: startYear
                "\"END_YEAR\" INTEGER NOT NULL ," + // 9: endYear
                "\"NUM_SUBSCRIBERS\" INTEGER," + // 10: numSubscribers
                "\"SUBREGION_CODES\" TEXT," + // 11: subregionCodes
                "\"TAGS\" TEXT," + // 12: tags
                "\"URL\" TEXT," + // 13: url
                "\"SYNCED_AT\" INTEGER," + // 14: syncedAt
                "\"DATA\" TEXT," + // 15: data
                "\"COUNTDOWN_ID\" INTEGER," + // 16: countdownId
                "\"COUNTRY_ID\" INTEGER);"); // 17: countryId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_HOLIDAY_UID_SHORT ON \"HOLIDAY\""
                + " (\"UID_SHORT\" ASC);");
        // Each index covers one column in ascending order; the one on COUNTRY_ID serves the filter
        // used by findByCountryId.
        db.execSQL("CREATE INDEX " + constraint + "IDX_HOLIDAY_COUNTRY_CODE ON \"HOLIDAY\""
                + " (\"COUNTRY_CODE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_HOLIDAY_TAGS ON \"HOLIDAY\""
                + " (\"TAGS\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_HOLIDAY_SYNCED_AT ON \"HOLIDAY\""
                + " (\"SYNCED_AT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_HOLIDAY_COUNTDOWN_ID ON \"HOLIDAY\""
                + " (\"COUNTDOWN_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_HOLIDAY_COUNTRY_ID ON \"HOLIDAY\""
                + " (\"COUNTRY_ID\" ASC);");
    }

    /**
     * Column metadata used in query conditions; each ordinal equals the cursor offset read in
     * readEntity and the column's position in createTable, and only Id carries the primary-key
     * flag true.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property UidShort = new Property(2, String.class, "uidShort", false, "UID_SHORT");
        public final static Property CanonicalId = new Property(3, String.class, "canonicalId", false, "CANONICAL_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property NameT = new Property(5, String.class, "nameT", false, "NAME_T");
        public final static Property CountryCode = new Property(6, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property DefaultLocale = new Property(7, String.class, "defaultLocale", false, "DEFAULT_LOCALE");
        public final static Property StartYear = new Property(8, long.class, "startYear", false, "START_YEAR");
        public final static Property EndYear = new Property(9, long.class, "endYear", false, "END_YEAR");
        public final static Property NumSubscribers = new Property(10, Long.class, "numSubscribers", false, "NUM_SUBSCRIBERS");
        public final static Property SubregionCodes = new Property(11, String.class, "subregionCodes", false, "SUBREGION_CODES");
        public final static Property Tags = new Property(12, String.class, "tags", false, "TAGS");
        public final static Property Url = new Property(13, String.class, "url", false, "URL");
        /**
         * Declared as Long because the column stores the converted DateTime as an integer.
         */
        public final static Property SyncedAt = new Property(14, Long.class, "syncedAt", false, "SYNCED_AT");
        public final static Property Data = new Property(15, String.class, "data", false, "DATA");
        public final static Property CountdownId = new Property(16, Long.class, "countdownId", false, "COUNTDOWN_ID");
        public final static Property CountryId = new Property(17, Long.class, "countryId", false, "COUNTRY_ID");
    }

}
