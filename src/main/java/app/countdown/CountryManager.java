/*
 * Keeps the country table in step with API data. Countries are matched by lowercase code, refilled
 * and saved, and when the record was dirty before saving, its subregions are created or updated
 * through the subregion manager. Deleting a country first removes its subregions and passes its
 * holidays to the holiday manager, all inside one session transaction. Name translations are
 * stored as a JSON string.
 */
package app.countdown;

import com.brivetor.countdownplus.api.models.response.ApiCountry;
import com.brivetor.countdownplus.api.models.response.ApiCountryAttributes;
import com.brivetor.countdownplus.api.models.response.ApiSubregion;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.data.db.models.CountryDao;
import com.brivetor.countdownplus.data.db.models.Subregion;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;

public class CountryManager extends EntityManager<Country> {

    private final Query<Country> byCodeQuery;
    private final Query<Country> byNameQuery;
    private final ObjectMapper jsonMapper;

    CountryManager(App app, DataStore manager, CountryDao dao,
                   ObjectMapper jsonMapper, EventBus bus) {
        super(app, manager, dao, bus);
        this.jsonMapper = jsonMapper;

        QueryBuilder<Country> qb = dao.queryBuilder();
        // Parameter 0 binds the lowercase country code.
        qb.where(CountryDao.Properties.Code.eq(""));
        byCodeQuery = qb.build();

        qb = dao.queryBuilder();
        // No filter; lists every country sorted by name.
        qb.orderAsc(CountryDao.Properties.Name);
        byNameQuery = qb.build();
    }

    private void deleteCountry(Country country) {
        // Returns without deleting anything when the weak reference no longer holds the data
        // store.
        DataStore dataStore = managerRef.get();
        if (dataStore == null) {
            Timber.wtf("Null Db Manager in countries manager");
            return;
        }

        List<Subregion> subregions = country.getSubdivisions();
        if (subregions != null) {
            for (Subregion subregion : subregions) {
                dataStore.getSubregionManager().deleteSubregion(subregion);
            }
        }

        List<Holiday> holidays = country.getStates();
        if (holidays != null) {
            for (Holiday holiday : holidays) {
                // Holidays go to the holiday manager's background delete rather than being deleted
                // here.
                dataStore.getHolidayManager().deleteHolidayInBackground(holiday);
            }
        }

        delete(country);
    }

    public Query<Country> queryByName() {
        return byNameQuery.forCurrentThread();
    }

    public Query<Country> queryByCode(final String code) {
        // Lowercasing with a fixed locale matches how fillCountry stores codes.
        return applyParams(byCodeQuery, code.toLowerCase(Locale.US));
    }

    public void deleteCountryAsync(Country country) {
        dao.getSession().runInTx(() -> deleteCountry(country));
    }

    public Country saveCountry(ApiCountry apiCountry, DateTime lastUpdated) {
        // The API id is the country code; when no row matches, a new country is started and
        // fillCountry saves it.
        Country dbCountry = queryByCode(apiCountry.getId()).unique();
        if (dbCountry == null) {
            dbCountry = new Country();
        }

        fillCountry(dbCountry, apiCountry, lastUpdated);
        return dbCountry;
    }

    public void fillCountry(Country dbCountry, ApiCountry countryData, DateTime lastUpdated) {
        if (lastUpdated == null) {
            // A null timestamp falls back to the current time.
            lastUpdated = DateTime.now();
        }

        ApiCountryAttributes attrs = countryData.getAttributes();
        String code = countryData.getId().toLowerCase(Locale.US);

        String nameTranslations = null;
        try {
            if (attrs.getNameTranslations() != null) {
                nameTranslations = jsonMapper.writeValueAsString(attrs.getNameTranslations());
            }
        }
        catch (Exception e) {
            // A serialization failure is logged, and the field is then written as null.
            Timber.e(e, "Error serializing country name translations for %s", attrs.getName());
        }

        dbCountry.setCode(code);
        dbCountry.setName(attrs.getName());
        // The translations JSON is stored through setFlag.
        dbCountry.setFlag(nameTranslations);
        dbCountry.setUpdatedAt(lastUpdated);

        // The dirty flag is read before save because save clears it; subregions are synced only
        // when the flag was set.
        boolean isNew = dbCountry.isDirty();
        save(dbCountry);

        if (isNew) {
            List<ApiSubregion> subregions = attrs.getSubregions();
            if (!CollectionUtils.isEmpty(subregions)) {
                DataStore dataStore = managerRef.get();
                // Relies on the weak reference still holding the data store here.
                SubregionManager regionManager = dataStore.getSubregionManager();

                for (ApiSubregion apiSubregion : subregions) {
                    regionManager.createOrUpdateSubregion(apiSubregion, dbCountry);
                }
            }
        }
    }
}
