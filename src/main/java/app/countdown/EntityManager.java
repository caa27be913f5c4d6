package app.countdown;

import android.text.TextUtils;

import app.support.JsonUtils;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.BaseEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Base for entity managers. An entity counts as persisted when isValid() is true; this class only
 * inserts non-persisted entities and never updates, refreshes or deletes them.
 */
public abstract class EntityManager<T extends BaseEntity> {

    protected final App app;
    protected final org.greenrobot.greendao.AbstractDao<T, Long> dao;
    /**
     * Held weakly, so get() can return null once the store has been collected.
     */
    protected final WeakReference<DataStore> managerRef;
    protected final EventBus eventBus;

    EntityManager(App app, DataStore manager, org.greenrobot.greendao.AbstractDao<T, Long> dao, EventBus eventBus) {
        this.app = app;
        this.dao = dao;
        this.managerRef = new WeakReference<>(manager);
        this.eventBus = eventBus;
    }

    /**
     * Binds params to positions 0, 1, 2 in the order given. That order must match the order of the
     * query's conditions. Null or empty params leaves the parameters unbound.
     */
    protected static <U> Query<U> applyParams(Query<U> query, Object... params) {
        Query<U> safeQuery = query.forCurrentThread();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                safeQuery.setParameter(i, params[i]);
            }
        }

        return safeQuery;
    }

    /**
     * Saves entities in batches: persisted dirty entities are updated and non-persisted ones
     * are inserted, within one transaction when both kinds are present.
     */
    private void saveEntities(Iterable<T> entities) {
        int validEntities = 0, invalidEntities = 0;
        // The iterable is walked twice, so it must be re-iterable; saveAll passes a list.
        for (T entity : entities) {
            if (entity.isValid()) {
                validEntities++;
            }
            else {
                invalidEntities++;
            }
        }

        if (validEntities > 0 && invalidEntities > 0) {
            List<T> entitiesToUpdate = new ArrayList<>(validEntities);
            List<T> entitiesToInsert = new ArrayList<>(invalidEntities);

            for (T entity : entities) {
                if (entity.isValid()) {
                    // Persisted entities that are not dirty are left out of the update list.
                    if (entity.isDirty()) {
                        entity.markClean();
                        entitiesToUpdate.add(entity);
                    }
                }
                else {
                    entitiesToInsert.add(entity);
                }
            }

            org.greenrobot.greendao.database.Database db = dao.getDatabase();
            db.beginTransaction();
            try {
                dao.updateInTx(entitiesToUpdate);
                dao.insertInTx(entitiesToInsert);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        // Only inserts needed
        else if (invalidEntities > 0) {
            dao.insertInTx(entities);
        }
        // Only updates needed, limited to dirty entities
        else if (validEntities > 0) {
            List<T> entitiesToUpdate = new ArrayList<>(validEntities);

            for (T entity : entities) {
                if (entity.isDirty()) {
                    entity.markClean();
                    entitiesToUpdate.add(entity);
                }
            }

            dao.updateInTx(entitiesToUpdate);
        }
    }

    public long count() {
        return dao.count();
    }

    /**
     * Non-persisted entities are logged and skipped rather than deleted.
     */
    protected void delete(T entity) {
        if (entity.isValid()) {
            dao.delete(entity);
        }
        else {
            Timber.w("Cannot delete non-persisted entity: %s", entity);
        }
    }

    /**
     * Returns the settings map parsed from the entity's JSON tag, or an empty map when the
     * tag is empty.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getSettings(T entity) {
        String json = entity.getTag();
        // The returned map can be changed and written back with setSettings, as setSound does.
        return TextUtils.isEmpty(json) ? new HashMap<>() : JsonUtils.parseMap(json);
    }

    public Object getSetting(T entity, String key) {
        return getSettings(entity).get(key);
    }

    public T getById(long id) {
        return dao.load(id);
    }

    public List<T> loadAll() {
        return dao.loadAll();
    }

    public QueryBuilder<T> queryBuilder() {
        return dao.queryBuilder();
    }

    public void refresh(T entity) {
        if (entity.isValid()) {
            dao.refresh(entity);
            // Marked clean after the reload, so the next update() does not write back the values
            // just loaded.
            entity.markClean();
        }
        else {
            Timber.w("Cannot refresh non-persisted entity: %s", entity);
        }
    }

    /**
     * Inserts the non-persisted entities and updates the persisted ones in batch operations.
     *
     * @param entities the entities to save to db
     */
    @SafeVarargs
    @SuppressWarnings("unchecked")
    final void saveAll(T... entities) {
        saveEntities(Arrays.asList(entities));
    }

    /**
     * Stores the settings map as JSON in the entity's tag, overwriting any existing value.
     * A null map leaves the tag unchanged.
     */
    public void setSettings(T entity, Map<String, Object> settings) {
        if (settings != null) {
            entity.setTag(JsonUtils.toJson(settings));
        }
    }

    public void update(T entity) {
        if (entity.isValid()) {
            // Use the dirty flag, update only on actual changes
            if (entity.isDirty()) {
                entity.markClean();
                dao.update(entity);
            }
        }
        else {
            Timber.w("Cannot update non-persisted entity: %s", entity);
        }
    }

    /**
     * Inserts a non-persisted entity or updates a persisted one.
     */
    public void save(T entity) {
        if (entity.isValid()) {
            update(entity);
        }
        else {
            entity.markClean();
            // Marked clean before the insert, so a following update() does not write it again
            // unless it is marked dirty.
            dao.insert(entity);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s Manager", dao.getTablename());
    }
}
