package app.countdown;

import com.brivetor.countdownplus.api.models.response.ApiHoliday;
import com.brivetor.countdownplus.api.models.response.ApiHolidayAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.Country;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.countdownplus.data.db.models.HolidayDao;
import com.brivetor.lib.utils.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;

/**
 * Manages Holiday rows. Its queries are built once and reused through applyParams with a new
 * parameter on each call.
 */
public class HolidayManager extends EntityManager<Holiday> {
    private final ObjectMapper jsonMapper;
    private final Query<Holiday> countryCodeQuery, uidQuery;

    HolidayManager(App app, DataStore manager, HolidayDao dao, ObjectMapper jsonMapper, EventBus eventBus) {
        super(app, manager, dao, eventBus);
        this.jsonMapper = jsonMapper;
        // setup queries so we only need to set parameters later
        QueryBuilder<Holiday> queryBuilder = dao.queryBuilder();
        queryBuilder.where(HolidayDao.Properties.Uid.eq(""));
        uidQuery = queryBuilder.build();
        queryBuilder = dao.queryBuilder();
        queryBuilder.where(HolidayDao.Properties.UidShort.eq(""));
        queryBuilder.build(); // not used
        queryBuilder = dao.queryBuilder();
        queryBuilder.where(HolidayDao.Properties.CountryCode.eq(""));
        countryCodeQuery = queryBuilder.build();
    }


    /**
     * Query the Table by holiday country code
     *
     * @param country the country code of the holiday
     * @return the query with the parameter applied
     */
    public Query<Holiday> queryByCountryCode(String country) {
        return applyParams(countryCodeQuery, country);
    }

    /**
     * Query the Table by holiday uid
     *
     * @param uuid the uuid of the holiday
     * @return the query with the parameter applied
     */
    public Query<Holiday> queryByUuid(String uuid) {
        return applyParams(uidQuery, uuid);
    }

    /**
     * Runs on the DbTaskRunner executor through deleteHolidayInBackground. If the DataStore is no
     * longer available it does nothing, and that includes the final delete.
     */
    private void deleteHolidayLinks(Holiday holiday) {

        // check if manager is valid

        DataStore manager = this.managerRef.get();
        if (manager == null) {
            timber.log.Timber.wtf("Null Db Manager in holidays manager");
            return;
        }
        List<CivilDate> dates = holiday.getOccurrences();

        // hand each occurrence date of the holiday to the civil date manager
        if (!CollectionUtils.isEmpty(dates)) {

            CivilDateManager dateManager = manager.getCivilDateManager();
            for (CivilDate date : dates) {
                dateManager.deleteDateAsync(date);
            }
        }

        delete(holiday);
    }


    public void deleteHolidayInBackground(final Holiday model) {
        dao.getSession().runInTx(() -> deleteHolidayLinks(model));
    }


    /**
     * Looks up by uuid first, then by the legacy id when there is one. This way a holiday stored
     * under its legacy id is reused instead of duplicated. Otherwise a new Holiday is created and
     * applyHolidayFields inserts it.
     */
    public Holiday createOrUpdateHoliday(ApiHoliday apiHoliday, Country apiCache, DateTime timestamp) {
        Holiday model;
        model = queryByUuid(apiHoliday.getUuid()).unique();

        if (model == null && apiHoliday.hasLegacyId()) {
            model = queryByUuid(apiHoliday.getId()).unique();
        }
        if (model == null) {
            model = new Holiday();
        }

        applyHolidayFields(model, apiHoliday, apiCache, timestamp);
        return model;
    }

    /**
     * A null timestamp falls back to now. If serialization fails, that JSON field and every one
     * after it stay null, and the holiday is still stored.
     */
    public void applyHolidayFields(Holiday model, ApiHoliday apiHoliday, Country country, DateTime timestamp) {
        if (timestamp == null) {
            timestamp = DateTime.now();
        }
        ApiHolidayAttributes apiAttr = apiHoliday.getAttributes();
        String translationJson = null;
        String urlJson = null;
        String descriptionJson = null;
        try {


            translationJson = apiAttr.getNameTranslations() != null ? jsonMapper.writeValueAsString(apiAttr.getNameTranslations()) : null;
            urlJson = apiAttr.getTags() != null ? jsonMapper.writeValueAsString(apiAttr.getTags()) : null;
            descriptionJson = apiAttr.getSubregions() != null ? jsonMapper.writeValueAsString(apiAttr.getSubregions()) : null;
        }
        catch (Exception e) {
            timber.log.Timber.e(e, "Error serializing holiday name translations for %s", apiAttr.getName());
        }


        model.setUid(apiHoliday.getUuid());
        model.setHolidayKey(apiAttr.getShortId());
        model.setTitle(apiAttr.getCanonicalId());
        model.setName(apiAttr.getName());
        model.setRegion(translationJson);
        model.setCategory(apiAttr.getDefaultLocale());
        model.setUrl(urlJson);
        model.setDescription(descriptionJson);
        // country must not be null. Its code and id fill the country and location fields.
        model.setCountry(country.getCode());
        model.setRangeStart(apiAttr.getStartYear());
        model.setRangeEnd(apiAttr.getEndYear());
        model.setSortOrder((long) apiAttr.getNumSubscribers());
        model.setLastUpdated(timestamp);
        model.setLocationId(country.getId());

        // if this is a new holiday, insert into database
        if (model.getId() == null) {
            dao.insert(model);
        }

        if (apiAttr.getCivilDate() != null) {
            managerRef.get().getCivilDateManager().syncHolidayDate(apiAttr.getCivilDate(), model);
        }

        save(model);
    }
}
