/*
 * Maps Subregion entities to SUBREGION rows and loads the subregions of one country. bindValues
 * and the two readEntity methods pair the columns after _id with the entity's title, subtitle,
 * note, tag and targetTime, in that order. CODE and COUNTRY_ID are NOT NULL, so a title must be
 * set before saving, and targetTime is always written, as 0 if it was never assigned. The
 * per-country query is built once and then reused, with each thread getting its own copy.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SUBREGION", served by the Subregion entity (see SubregionManager): title holds
 * the subregion code, subtitle its name, note the name translations JSON, the tag DATA and
 * targetTime the owning country's id.
 */
public class SubregionDao extends AbstractDao<Subregion, Long> {

    public static final String TABLENAME = "SUBREGION";

    /**
     * Properties of entity Subregion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions must agree with the column order in createTable, the bind slot minus one and
         * the cursor offset. CountryId is long.class, matching its NOT NULL column and the
         * primitive targetTime it is stored from.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property NameT = new Property(3, String.class, "nameT", false, "NAME_T");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property CountryId = new Property(5, long.class, "countryId", false, "COUNTRY_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use by _queryCountry_Subdivisions and kept for the DAO's lifetime; it is
     * created only inside a lock on this DAO.
     */
    private Query<Subregion> countryQuery;

    public SubregionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // As with the other tables, ifNotExists applies to the table and both indexes alike.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUBREGION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT NOT NULL ," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"NAME_T\" TEXT," + // 3: nameT
                "\"DATA\" TEXT," + // 4: data
                "\"COUNTRY_ID\" INTEGER NOT NULL );"); // 5: countryId
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUBREGION_CODE ON \"SUBREGION\"" +
                " (\"CODE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUBREGION_COUNTRY_ID ON \"SUBREGION\"" +
                " (\"COUNTRY_ID\" ASC);");
    }

    /** Loads the subregions of a country. */
    public List<Subregion> _queryCountry_Subdivisions(Long countryId) {
        synchronized (this) {
            // The lock covers only the lazy build, so two threads cannot both create the query.
            // The null in eq(null) only reserves the parameter slot that setParameter fills below.
            if (countryQuery == null) {
                QueryBuilder<Subregion> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CountryId.eq(null));
                countryQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter here
        // does not disturb a concurrent call on another thread. Parameter 0 is the single
        // CountryId condition.
        Query<Subregion> query = countryQuery.forCurrentThread();
        query.setParameter(0, countryId);
        return query.list();
    }

    @Override
    protected final void attachEntity(Subregion entity) {
        super.attachEntity(entity);
        // After this step Subregion.isValid returns true, because it only checks that a session is
        // attached.
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Subregion entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here: Android's SQLiteStatement.bindString throws on null, and
        // CODE is NOT NULL anyway, so a Subregion must have a title before it is inserted or
        // updated.
        stmt.bindString(2, entity.getTitle());
        String name = entity.getSubtitle();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String nameT = entity.getNote();
        if (nameT != null) {
            stmt.bindString(4, nameT);
        }
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(5, data);
        }
        // targetTime is a primitive long, so COUNTRY_ID always receives a value; an entity built
        // with the no-arg constructor and never given one is stored with country id 0.
        stmt.bindLong(6, entity.getTargetTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Subregion entity) {
        // Same columns and positions as the SQLiteStatement variant.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        String name = entity.getSubtitle();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String nameT = entity.getNote();
        if (nameT != null) {
            stmt.bindString(4, nameT);
        }
        String data = entity.getTag();
        if (data != null) {
            stmt.bindString(5, data);
        }
        stmt.bindLong(6, entity.getTargetTime());
    }

    @Override
    public Long getKey(Subregion entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Subregion entity) {
        return entity.getId() != null;
    }

    @Override
    public Subregion readEntity(Cursor cursor, int offset) {
        // code and countryId are read without isNull because their columns are declared NOT NULL.
        return new Subregion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameT
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.getLong(offset + 5) // countryId
        );
    }

    @Override
    public void readEntity(Cursor cursor, Subregion entity, int offset) {
        // Each setter calls markDirty only when the value differs. Refreshing an entity from a row
        // that changed therefore leaves it marked dirty, while an unchanged row leaves it clean.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetTime(cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Subregion entity, long rowId) {
        // setId marks the entity dirty when the id actually changes, as it does on a first insert,
        // going from null to the new rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
