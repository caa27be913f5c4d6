/*
 * Stores the dated occurrences of holidays, where a record may link to a second "observed" record
 * for the same holiday and year. syncHolidayDate maps an API date onto the stored rows for that
 * holiday and year. It reuses, creates or deletes rows so that at most an actual record and an
 * observed record remain, then links them by id. Deleting or saving a date also covers its linked
 * record, and both run inside a session transaction. Prepared queries serve lookups by country and
 * year, by country, year and month, and by holiday and year.
 */
package app.countdown;

import com.brivetor.countdownplus.api.models.response.ApiCivilDate;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.CivilDate;
import com.brivetor.countdownplus.data.db.models.CivilDateDao;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Holiday;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class CivilDateManager extends EntityManager<CivilDate> {

    private final Query<CivilDate> actualDatesQuery;
    private final Query<CivilDate> countryDateQuery;
    private final Query<CivilDate> holidayRefQuery;

    CivilDateManager(App app, DataStore manager, CivilDateDao dao, EventBus bus) {
        super(app, manager, dao, bus);

        QueryBuilder<CivilDate> qb = dao.queryBuilder();
        // Parameters in order are country code and year. Only records without an actual id match,
        // sorted by month and then day.
        qb.where(
                CivilDateDao.Properties.CountryCode.eq(""),
                CivilDateDao.Properties.Year.eq(0),
                CivilDateDao.Properties.ActualId.isNull());
        qb.orderAsc(CivilDateDao.Properties.Month,
                CivilDateDao.Properties.Day);
        actualDatesQuery = qb.build();

        qb = dao.queryBuilder();
        // Parameters in order are country code, year and month, and queryByCountryMonthDay passes
        // them in that order.
        qb.where(CivilDateDao.Properties.CountryCode.eq(""),
                CivilDateDao.Properties.Year.eq(0),
                CivilDateDao.Properties.Month.eq(0));
        qb.orderAsc(CivilDateDao.Properties.Day);
        countryDateQuery = qb.build();

        qb = dao.queryBuilder();
        // Parameter 0 binds the holiday id and parameter 1 the year.
        qb.where(CivilDateDao.Properties.HolidayId.eq(0),
                CivilDateDao.Properties.Year.eq(1970));
        holidayRefQuery = qb.build();
    }

    private void fillDate(CivilDate civilDate, ApiCivilDate apiDate, Holiday holiday) {
        civilDate.setYear(apiDate.getYear());
        civilDate.setMonth(apiDate.getMonth());
        civilDate.setDay(apiDate.getDay());
        // The holiday's country is stored as the name, and the holiday id as the calendar id.
        civilDate.setName(holiday.getCountry());
        civilDate.setCalendarId(holiday.getId());
    }

    private Query<CivilDate> holidayDatesQuery(Holiday holiday, int year) {
        return applyParams(holidayRefQuery, holiday.getId(), year);
    }

    private void deleteDateAndObserved(CivilDate civilDate) {
        // Returns without deleting anything when the weak reference no longer holds the data
        // store.
        DataStore dataStore = managerRef.get();
        if (dataStore == null) {
            Timber.wtf("Null Db Manager in civil dates manager");
            return;
        }

        CivilDate observedDate = civilDate.getLinkedDate();
        // The linked observed record is removed before the record that points at it.
        if (observedDate != null) {
            delete(observedDate);
        }

        delete(civilDate);
    }

    private void saveDateAndObserved(CivilDate civilDate) {
        DataStore dataStore = managerRef.get();
        if (dataStore == null) {
            Timber.wtf("Null Db Manager in civil dates manager");
            return;
        }

        CivilDate observedDate = civilDate.getLinkedDate();
        if (observedDate != null) {
            save(observedDate);
        }

        save(civilDate);
    }

    /**
     * Built fresh on each call rather than prepared. It returns dates from thisYear onward, in
     * ascending year order.
     */
    public Query<CivilDate> queryHolidayDates(Holiday holiday, int thisYear) {
        QueryBuilder<CivilDate> qb = dao.queryBuilder();
        qb.where(CivilDateDao.Properties.HolidayId.eq(holiday.getId()),
                CivilDateDao.Properties.Year.ge(thisYear));
        qb.orderAsc(CivilDateDao.Properties.Year);
        return qb.build().forCurrentThread();
    }

    public void deleteDateAsync(CivilDate civilDate) {
        // runInTx runs the lambda on the calling thread within one transaction, so the record and
        // its linked record are deleted together.
        dao.getSession().runInTx(() -> deleteDateAndObserved(civilDate));
    }

    public void saveDateAsync(CivilDate civilDate) {
        dao.getSession().runInTx(() -> saveDateAndObserved(civilDate));
    }

    public CivilDate syncHolidayDate(ApiCivilDate apiDate, Holiday holiday) {
        if (holiday.getId() == null) {
            // The holiday id keys the lookup and is stored on each date, so the holiday must be
            // saved before this call.
            throw new AssertionError("Holiday must exist in Db");
        }

        List<CivilDate> existingDates = holidayDatesQuery(holiday, apiDate.getYear()).list();
        int existingDatesCount = existingDates.size();
        if (existingDates.size() > 2) {
            Timber.wtf("More than two holiday dates in db for %s, id = %d", holiday.getName(), holiday.getId());
        }

        // With an observed date, the first stored record holds the actual date and the second
        // the observed one; any further records are deleted.
        ApiCivilDate observedDate = apiDate.getObserved();
        CivilDate civilDate = null;
        CivilDate observedCivilDate = null;
        List<CivilDate> danglingDates = null;

        // With no observed date, one row is kept; for example, two stored rows reuse the first and
        // mark the second dangling. With an observed date and one stored row, that row becomes the
        // actual date and a new row the observed one. With an observed date and three stored rows,
        // rows one and two are reused and row three is dangling.
        if (observedDate == null) {
            if (CollectionUtils.isEmpty(existingDates)) {
                civilDate = new CivilDate();
            }
            else if (existingDatesCount != 1) {
                civilDate = existingDates.get(0);
                danglingDates = new ArrayList<>(existingDatesCount - 1);
                for (int i = 1; i < existingDates.size(); i++) {
                    danglingDates.add(existingDates.get(i));
                }
            }
            else {
                civilDate = existingDates.get(0);
            }
        }
        else {
            if (CollectionUtils.isEmpty(existingDates)) {
                civilDate = new CivilDate();
                observedCivilDate = new CivilDate();
            }
            else if (existingDatesCount != 1) {
                civilDate = existingDates.get(0);
                observedCivilDate = existingDates.get(1);

                danglingDates = new ArrayList<>(existingDatesCount - 2);
                for (int i = 2; i < existingDates.size(); i++) {
                    danglingDates.add(existingDates.get(i));
                }
            }
            else {
                civilDate = existingDates.get(0);
                observedCivilDate = new CivilDate();
            }
        }

        fillDate(civilDate, apiDate, holiday);
        if (observedCivilDate != null) {
            fillDate(observedCivilDate, observedDate, holiday);
        }

        if (observedCivilDate != null) {
            // Saving first inserts any new rows, so both ids exist before the records are
            // cross-linked.
            saveAll(civilDate, observedCivilDate);
            civilDate.setLinkedDateId(observedCivilDate.getId());
            observedCivilDate.setSourceId(civilDate.getId());
        }
        else {
            save(civilDate);
            // Clears a link left by an earlier sync that had an observed date.
            civilDate.setLinkedDateId(null);
        }

        if (!CollectionUtils.isEmpty(danglingDates)) {
            Timber.w("Discovered holiday dates to during sync for holiday: %s", holiday.getName());
            for (CivilDate danglingDate : danglingDates) {
                delete(danglingDate);
                Timber.w("Deleted: %s", danglingDate);
            }
        }

        // Saves again so the link ids set above are written, together with the linked observed
        // record.
        saveDateAsync(civilDate);
        return civilDate;
    }

    public Countdown detachFromEvent(CivilDate civilDate) {
        // Relies on the weak reference still holding the data store.
        CountdownManager cntManager = managerRef.get().getCountdownManager();
        Countdown countdown = cntManager.createHolidayCountdown(civilDate);

        // Unlink the countdown from its civil date
        if (countdown.getHoliday() != null) {
            countdown.setHolidayId(null);
            cntManager.update(countdown);
        }

        return countdown;
    }

    public Query<CivilDate> queryByCountryMonthDay(String countryCode, int month, int year) {
        // Codes are lowercased with a fixed locale so they match stored codes whatever the device
        // locale.
        return applyParams(countryDateQuery, countryCode.toLowerCase(Locale.US), year, month);
    }

    public Query<CivilDate> queryActualDates(String countryCode, int actualYear) {
        return applyParams(actualDatesQuery, countryCode.toLowerCase(Locale.US), actualYear);
    }
}
