/*
 * Maps Background entities to and from rows of the BACKGROUND table for greenDAO. createTable
 * builds the table and its COUNTDOWN_ID index. On writes, the base DAO calls one of the two
 * bindValues overloads to fill a statement from the entity's getters. On reads, it calls
 * readEntity to build or refill an entity from cursor columns. Properties, the CREATE TABLE text,
 * the bind indexes and the cursor offsets all follow one column order, so they must change
 * together; the two date fields go through their own DateTimeConverter in both directions.
 */
package com.brivetor.countdownplus.data.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.countdown.DateTimeConverter;

import org.joda.time.DateTime;

/** 
 * DAO for table "BACKGROUND".
*/
public class BackgroundDao extends org.greenrobot.greendao.AbstractDao<Background, Long> {

    public static final String TABLENAME = "BACKGROUND";

    /**
     * Properties of entity Background.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. It equals the cursor offset used in
         * readEntity and is one less than the statement index used in bindValues, so Id at 0 is
         * bound at 1 and CountdownId at 9 is bound at 10.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Source = new org.greenrobot.greendao.Property(1, int.class, "source", false, "SOURCE");
        public final static org.greenrobot.greendao.Property Path = new org.greenrobot.greendao.Property(2, String.class, "path", false, "PATH");
        public final static org.greenrobot.greendao.Property ImageLarge = new org.greenrobot.greendao.Property(3, String.class, "imageLarge", false, "IMAGE_LARGE");
        public final static org.greenrobot.greendao.Property ImageMedium = new org.greenrobot.greendao.Property(4, String.class, "imageMedium", false, "IMAGE_MEDIUM");
        public final static org.greenrobot.greendao.Property ImageSmall = new org.greenrobot.greendao.Property(5, String.class, "imageSmall", false, "IMAGE_SMALL");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(6, String.class, "data", false, "DATA");
        public final static org.greenrobot.greendao.Property SyncedAt = new org.greenrobot.greendao.Property(7, Long.class, "syncedAt", false, "SYNCED_AT");
        public final static org.greenrobot.greendao.Property UpdatedAt = new org.greenrobot.greendao.Property(8, Long.class, "updatedAt", false, "UPDATED_AT");
        public final static org.greenrobot.greendao.Property CountdownId = new org.greenrobot.greendao.Property(9, long.class, "countdownId", false, "COUNTDOWN_ID");
    }

    /**
     * Kept so attachEntity can hand the session to each entity that passes through it.
     */
    private DaoSession daoSession;

    /**
     * There is one converter per date column; each turns a DateTime into the long bound to its
     * INTEGER column, and turns that long back into a DateTime when reading.
     */
    private final DateTimeConverter syncedAtConverter = new DateTimeConverter();
    private final DateTimeConverter updatedAtConverter = new DateTimeConverter();

    public BackgroundDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, both statements do nothing on a database that already has the
        // table and index. With false, a second call fails because they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns a row id when the inserted value is NULL.
        // SOURCE and COUNTDOWN_ID are NOT NULL and are bound on every write.
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SOURCE\" INTEGER NOT NULL ," + // 1: source
                "\"PATH\" TEXT," + // 2: path
                "\"IMAGE_LARGE\" TEXT," + // 3: imageLarge
                "\"IMAGE_MEDIUM\" TEXT," + // 4: imageMedium
                "\"IMAGE_SMALL\" TEXT," + // 5: imageSmall
                "\"DATA\" TEXT," + // 6: data
                "\"SYNCED_AT\" INTEGER," + // 7: syncedAt
                "\"UPDATED_AT\" INTEGER," + // 8: updatedAt
                "\"COUNTDOWN_ID\" INTEGER NOT NULL );"); // 9: countdownId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BACKGROUND_COUNTDOWN_ID" +
                " ON \"BACKGROUND\"" +
                " (\"COUNTDOWN_ID\" ASC);");
    }

    @Override
    protected final void attachEntity(Background entity) {
        // The base attach runs first, then the entity receives the session through its own attach
        // method.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Background entity) {
        // Bindings are cleared first, so a null field that is skipped below stays NULL in the row
        // instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the insert gets a generated key, which
        // updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSource());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        // imageUrl fills parameter 4, the IMAGE_LARGE column. thumbnailUrl and fullUrl fill
        // IMAGE_MEDIUM and IMAGE_SMALL, and tag fills DATA, so readEntity must read them back in
        // that same order.
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        String fullUrl = entity.getFullUrl();
        if (fullUrl != null) {
            stmt.bindString(6, fullUrl);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
 
        DateTime syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            // bindLong takes the converter's long, so a non-null syncedAt becomes an INTEGER and a
            // null one stays NULL.
            stmt.bindLong(8, syncedAtConverter.toMillis(syncedAt));
        }
 
        DateTime updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAtConverter.toMillis(updatedAt));
        }
        // getPosition fills parameter 10, COUNTDOWN_ID, which the schema declares NOT NULL and
        // indexes.
        stmt.bindLong(10, entity.getPosition());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Background entity) {
        // Uses the same column mapping as the SQLiteStatement overload, but on greenDAO's Database
        // statement wrapper. The two must stay identical, or rows written through one path would
        // read back differently.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSource());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        String fullUrl = entity.getFullUrl();
        if (fullUrl != null) {
            stmt.bindString(6, fullUrl);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
 
        DateTime syncedAt = entity.getSyncedAt();
        if (syncedAt != null) {
            stmt.bindLong(8, syncedAtConverter.toMillis(syncedAt));
        }
 
        DateTime updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAtConverter.toMillis(updatedAt));
        }
        stmt.bindLong(10, entity.getPosition());
    }

    @Override
    public Long getKey(Background entity) {
        // A null entity yields a null key here. hasKey instead dereferences its argument and
        // throws NullPointerException on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    @Override
    public boolean hasKey(Background entity) {
        // True once the entity has an id, whether it was set before insert or copied in by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }


    @Override
    public Background readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so the same code works when
        // they follow other columns. Nullable columns are checked with isNull and become null,
        // while source and countdownId are read directly because the schema forbids NULL there.
        Background entity = new Background( //
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.getInt(offset + 1), // source
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageLarge
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageMedium
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageSmall
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data
            cursor.isNull(offset + 7) ? null : syncedAtConverter.fromMillis(Long.valueOf(cursor.getLong(offset + 7))), // syncedAt
            cursor.isNull(offset + 8) ? null : updatedAtConverter.fromMillis(Long.valueOf(cursor.getLong(offset + 8))), // updatedAt
            cursor.getLong(offset + 9) // countdownId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Background entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor path, so offsets 3
        // to 6 land in imageUrl, thumbnailUrl, fullUrl and tag.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setSource(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFullUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSyncedAt(cursor.isNull(offset + 7) ? null : syncedAtConverter.fromMillis(Long.valueOf(cursor.getLong(offset + 7))));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : updatedAtConverter.fromMillis(Long.valueOf(cursor.getLong(offset + 8))));
        entity.setPosition(cursor.getLong(offset + 9));
     }
    
     @Override
     public Long readKey(Cursor cursor, int offset) {
         return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
     }
     
    @Override
    protected final Long updateKeyAfterInsert(Background entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true and lets later
        // updates and deletes address the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
