package app.countdown;

import com.brivetor.countdownplus.api.models.response.ApiSubregion;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.data.db.models.Subregion;
import com.brivetor.countdownplus.data.db.models.SubregionDao;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Subregions are stored in the SUBREGION table. The owning country's id is kept in targetTime as
 * the foreign key.
 */
public class SubregionManager extends EntityManager<Subregion> {
    private final ObjectMapper jsonMapper;
    private final Query<Subregion> codeQuery;

    SubregionManager(App app, DataStore manager, SubregionDao dao, ObjectMapper jsonMapper, EventBus eventBus) {
        super(app, manager, dao, eventBus);
        this.jsonMapper = jsonMapper;

        // setup queries so we only need to set parameters later
        QueryBuilder<Subregion> queryBuilder = dao.queryBuilder();
        queryBuilder.where(SubregionDao.Properties.Code.eq(""));
        codeQuery = queryBuilder.build();
    }

    /**
     * Query the Table by subregion code
     *
     * @param countryName the subregion code
     * @return the query with the parameter applied
     */
    public Query<Subregion> queryByCode(String countryName) {
        return applyParams(codeQuery, countryName);
    }

    public void deleteSubregion(final Subregion model) {
        delete(model);
    }

    /**
     * Looks up by subregion id. A new row gets the country id here, and applySubregionFields sets
     * it again.
     */
    public Subregion createOrUpdateSubregion(ApiSubregion apiSubregion, Country apiCache) {
        Subregion model;
        model = queryByCode(apiSubregion.getSubregionId()).unique();
        if (model == null) {
            model = new Subregion();
            model.setTargetTime(apiCache.getId());
        }

        applySubregionFields(model, apiSubregion, apiCache);
        return model;
    }

    /**
     * The country needs a database id, otherwise an AssertionError is thrown before any field
     * changes. If serialization fails the note is left null and the row is still saved.
     */
    public void applySubregionFields(Subregion model, ApiSubregion apiSubregion, Country country) {
        // make sure the country model exists in the database, or else we get db constraint errors (FOREIGN KEY constraint failed)
        if (country.getId() == null) {
            throw new AssertionError("Country must exist in Db to establish foreign key constraint");
        }

        String subregionJson = null;
        try {
            subregionJson = apiSubregion.getNameTranslations() != null ? jsonMapper.writeValueAsString(apiSubregion.getNameTranslations()) : null;
        }
        catch (Exception e) {
            timber.log.Timber.e(e, "Error serializing subregion name translations for: %s", apiSubregion.getName());
        }

        model.setTitle(apiSubregion.getSubregionId());
        model.setSubtitle(apiSubregion.getName());
        model.setNote(subregionJson);

        // the country id is the foreign key in this table
        model.setTargetTime(country.getId());

        save(model);
    }
}
