/*
 * Holds one working session over the database: for each of thirteen DAO types it copies the shared
 * config from DaoMaster, gives the copy its own identity scope of the requested type, builds the
 * DAO on that copy and registers it for its entity class. Entities attached to this session, such
 * as Countdown through __setDaoSession, reach related rows through the getters here, so relation
 * loads from one entity go through this session's DAOs and scopes.
 */
package com.brivetor.countdownplus.data.db.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * Each Clone field is this session's own copy of a DaoConfig, holding the identity scope
     * created for this session.
     */
    private final DaoConfig alarmDaoClone;
    private final AlarmDao alarmDao;
    private final DaoConfig androidWidgetDaoClone;
    private final AndroidWidgetDao androidWidgetDao;
    private final DaoConfig backgroundDaoClone;
    private final BackgroundDao backgroundDao;
    private final DaoConfig civilDateDaoClone;
    private final CivilDateDao civilDateDao;
    private final DaoConfig countdownDaoClone;
    private final CountdownDao countdownDao;
    private final DaoConfig countryDaoClone;
    private final CountryDao countryDao;
    private final DaoConfig eventDaoClone;
    private final EventDao eventDao;
    private final DaoConfig holidayDaoClone;
    private final HolidayDao holidayDao;
    private final DaoConfig locationDaoClone;
    private final LocationDao locationDao;
    private final DaoConfig recurrenceRuleDaoClone;
    private final RecurrenceRuleDao recurrenceRuleDao;
    private final DaoConfig subregionDaoClone;
    private final SubregionDao subregionDao;
    private final DaoConfig userDaoClone;
    private final UserDao userDao;
    private final DaoConfig widgetDaoClone;
    private final WidgetDao widgetDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the shared config in daoConfigMap untouched, so
        // each session gets its own identity scope instead of sharing one through the map. A
        // missing map entry throws NullPointerException here.
        alarmDaoClone = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoClone.initIdentityScope(type);

        androidWidgetDaoClone = daoConfigMap.get(AndroidWidgetDao.class).clone();
        androidWidgetDaoClone.initIdentityScope(type);

        backgroundDaoClone = daoConfigMap.get(BackgroundDao.class).clone();
        backgroundDaoClone.initIdentityScope(type);

        civilDateDaoClone = daoConfigMap.get(CivilDateDao.class).clone();
        civilDateDaoClone.initIdentityScope(type);

        countdownDaoClone = daoConfigMap.get(CountdownDao.class).clone();
        countdownDaoClone.initIdentityScope(type);

        countryDaoClone = daoConfigMap.get(CountryDao.class).clone();
        countryDaoClone.initIdentityScope(type);

        eventDaoClone = daoConfigMap.get(EventDao.class).clone();
        eventDaoClone.initIdentityScope(type);

        holidayDaoClone = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoClone.initIdentityScope(type);

        locationDaoClone = daoConfigMap.get(LocationDao.class).clone();
        locationDaoClone.initIdentityScope(type);

        recurrenceRuleDaoClone = daoConfigMap.get(RecurrenceRuleDao.class).clone();
        recurrenceRuleDaoClone.initIdentityScope(type);

        subregionDaoClone = daoConfigMap.get(SubregionDao.class).clone();
        subregionDaoClone.initIdentityScope(type);

        userDaoClone = daoConfigMap.get(UserDao.class).clone();
        userDaoClone.initIdentityScope(type);

        widgetDaoClone = daoConfigMap.get(WidgetDao.class).clone();
        widgetDaoClone.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each receives this session as
        // its owner.
        alarmDao = new AlarmDao(alarmDaoClone, this);
        androidWidgetDao = new AndroidWidgetDao(androidWidgetDaoClone, this);
        backgroundDao = new BackgroundDao(backgroundDaoClone, this);
        civilDateDao = new CivilDateDao(civilDateDaoClone, this);
        countdownDao = new CountdownDao(countdownDaoClone, this);
        countryDao = new CountryDao(countryDaoClone, this);
        eventDao = new EventDao(eventDaoClone, this);
        holidayDao = new HolidayDao(holidayDaoClone, this);
        locationDao = new LocationDao(locationDaoClone, this);
        recurrenceRuleDao = new RecurrenceRuleDao(recurrenceRuleDaoClone, this);
        subregionDao = new SubregionDao(subregionDaoClone, this);
        userDao = new UserDao(userDaoClone, this);
        widgetDao = new WidgetDao(widgetDaoClone, this);

        // Maps each entity class to its DAO for the base class's generic lookups; Birthday rows
        // are handled by userDao and Location2 rows by locationDao, matching the relation getters
        // in Countdown.
        registerDao(Alarm.class, alarmDao);
        registerDao(AndroidWidget.class, androidWidgetDao);
        registerDao(Background.class, backgroundDao);
        registerDao(CivilDate.class, civilDateDao);
        registerDao(Countdown.class, countdownDao);
        registerDao(Country.class, countryDao);
        registerDao(Event.class, eventDao);
        registerDao(Holiday.class, holidayDao);
        registerDao(Location2.class, locationDao);
        registerDao(RecurrenceRule.class, recurrenceRuleDao);
        registerDao(Subregion.class, subregionDao);
        registerDao(Birthday.class, userDao);
        registerDao(Widget.class, widgetDao);
    }

    /**
     * The fields are final, so each getter returns the same DAO instance for the life of the
     * session.
     */
    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public AndroidWidgetDao getAndroidWidgetDao() {
        return androidWidgetDao;
    }

    public BackgroundDao getBackgroundDao() {
        return backgroundDao;
    }

    public CivilDateDao getCivilDateDao() {
        return civilDateDao;
    }

    public CountdownDao getCountdownDao() {
        return countdownDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public RecurrenceRuleDao getRecurrenceRuleDao() {
        return recurrenceRuleDao;
    }

    public SubregionDao getSubregionDao() {
        return subregionDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public WidgetDao getWidgetDao() {
        return widgetDao;
    }
}
