/*
 * Maps events received from the remote API onto local Event rows and removes or detaches them
 * again. createOrUpdate looks up an existing row through two prepared Uid/UidShort queries, then
 * applyApiEvent copies the API attributes, saves the event, reconciles its Location2 row through
 * the LocationManager and saves again. Removal first clears the location's holiday reference and
 * then deletes the event inside a DAO session transaction. The DataStore is read from managerRef
 * on each call.
 */
package app.countdown;

import com.brivetor.countdownplus.api.models.response.ApiEvent;
import com.brivetor.countdownplus.api.models.response.ApiEventAttributes;
import com.brivetor.countdownplus.api.models.response.ApiLocation;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.EventDao;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;
import com.brivetor.countdownplus.types.EventType;
import com.brivetor.countdownplus.types.CountdownTypes.FrequencyParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.countdown.util.DateUtils2;

import java.util.Map;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EventSyncer extends EntityManager<Event> {
    private final ObjectMapper mapper;
    private final Query<Event> uidQuery;
    private final Query<Event> uidShortQuery;

    EventSyncer(App app, DataStore dbManager, EventDao dao, ObjectMapper mapper, EventBus eventBus) {
        super(app, dbManager, dao, eventBus);

        this.mapper = mapper;

        // Both queries are built once with an empty placeholder value; findByUid and
        // findByUidShort rebind the real value through EntityManager.applyParams on each lookup.
        QueryBuilder<Event> qBuilder = dao.queryBuilder();
        qBuilder.where(EventDao.Properties.Uid.eq(""));
        uidQuery = qBuilder.build();

        QueryBuilder<Event> qBuilderAlt = dao.queryBuilder();
        qBuilderAlt.where(EventDao.Properties.UidShort.eq(""));
        uidShortQuery = qBuilderAlt.build();
    }

    private void removeEvent(Event e) {
        DataStore dbManager = managerRef.get();

        // Without the DataStore the location cannot be updated, so the event is left undeleted
        // instead of being deleted with a dangling holiday reference.
        if (dbManager == null) {
            Timber.wtf("Null Db Manager in events manager");
            return;
        }

        Location2 l = e.getLocation();
        if (l != null) {
            // The location row may still be shared, so only the holiday link is cleared here
            // rather than deleting it.
            l.setHolidayRef(null);
            dbManager.getLocationManager().update(l);
        }

        delete(e);
    }

    private void applyApiEvent(Event e, ApiEvent apiEvent, Birthday reminder, boolean applyReminder, DateTime propertyDate) {
        // propertyDate ends up in the deadline field; when the caller passes null, the current
        // time is used.
        DateTime propDate = propertyDate == null ? DateTime.now() : propertyDate;
        ApiEventAttributes at = apiEvent.getAttributes();

        String titleTranslations = null;
        // Failing to serialize the translations is only logged; the note field is then stored as
        // null and the sync continues.
        try {
            if (at.getTitleTranslations() != null) {
                titleTranslations = mapper.writeValueAsString(at.getTitleTranslations());
            }
        } catch (Exception ex) {
            Timber.e(ex, "Error serializing event title translations for %s", at.getTitle());
        }

        String smallImageUrl = null;
        String mediumImageUrl = null;
        String largeImageUrl = null;
        Map<String, Object> images = at.getImages();
        if (images != null) {
            smallImageUrl = (String) images.get("thumb");
            mediumImageUrl = (String) images.get("medium");
            largeImageUrl = (String) images.get("full");
        }

        String timeZone;
        String timeZoneShort;
        long timeZoneOffset;

        Map<String, Object> tz = at.getTimezone();
        // Without API timezone data the app's default zone is used. Joda's getOffset returns
        // milliseconds, so dividing by 1000 stores seconds; for example 3600000 ms becomes 3600,
        // matching the seconds value read from the API map.
        if (tz == null) {
            DateTimeZone dtz = DefaultTimeZone.INSTANCE.getDateTimeZone();
            long millis = System.currentTimeMillis();

            timeZone = dtz.getID();
            timeZoneShort = dtz.getShortName(millis);
            timeZoneOffset = dtz.getOffset(millis) / 1000;
        } else {
            timeZone = (String) tz.get("name");
            timeZoneShort = (String) tz.get("abbreviation");
            timeZoneOffset = ((Number) tz.get("offset")).longValue();
        }

        // Dates flagged ignoreTime go to the default zone. All other dates, including a null date,
        // go through toAppTimeZone.
        DateTime startDate = at.isIgnoreTime() && at.getDate() != null
                ? DateUtils2.toDefaultZone(at.getDate())
                : DateUtils2.toAppTimeZone(at.getDate());
        DateTime endDate = at.isIgnoreTime() && at.getEnds() != null
                ? DateUtils2.toDefaultZone(at.getEnds())
                : DateUtils2.toAppTimeZone(at.getEnds());

        int repeatUnit = FrequencyParser.parseFrequency(at.getRepeatUnit());
        EventType eventType = EventType.fromTypeId(at.getEventType());

        // The API values are stored in these columns as named here: large, medium and small image
        // URLs in subtitle, color and icon, and the timezone name, abbreviation and offset in
        // sound, background and sortIndex.
        e.setUid(apiEvent.getUuid());
        e.setEventKey(at.getShortId());
        e.setTitle(at.getTitle());
        e.setNote(titleTranslations);
        e.setStartDate(startDate);
        e.setEndDate(endDate);
        e.setTags(at.getNotes());
        e.setUrl(at.getUrl());
        e.setSubtitle(largeImageUrl);
        e.setColor(mediumImageUrl);
        e.setIcon(smallImageUrl);
        e.setSound(timeZone);
        e.setBackground(timeZoneShort);
        e.setSortIndex(timeZoneOffset);
        e.setTypeCode(eventType.dbVal);
        e.setRepeatCount(repeatUnit);
        e.setPriority(at.getRepeatValue());
        e.setOwnerId(Integer.valueOf(at.getNumSubscribers()).longValue());
        e.setAllDay(at.isPublic());
        e.setDetail(at.getSource());
        e.setExtraDetail(at.getSourceId());
        e.setDeadline(propDate);

        // With applyReminder set, the reminder link is overwritten and a null reminder clears it.
        // Otherwise an existing link is only replaced when a reminder is supplied.
        if (applyReminder) {
            e.setReminderId((reminder == null) ? null : reminder.getId());
        } else if (reminder != null) {
            e.setReminderId(reminder.getId());
        }

        // The first save persists the event fields before the location manager receives the event;
        // the second save below stores any locationId change made while reconciling.
        save(e);

        DataStore dbManager = managerRef.get();
        LocationManager locationManager = dbManager.getLocationManager();

        ApiLocation apiLocation = at.getLocation();
        Location2 existingLocation = e.getLocation();

        // Existing location plus API location: update in place. Existing location only: unlink it,
        // and delete it when nothing else references it. API location only: create a new row and
        // link it.
        if (existingLocation != null) {
            if (apiLocation != null) {
                locationManager.applyApiLocation(existingLocation, apiLocation, e);
            } else {
                existingLocation.setHolidayRef(null);
                if (!existingLocation.hasReferences()) {
                    locationManager.delete(existingLocation);
                    e.setLocationId(null);
                } else {
                    locationManager.update(existingLocation);
                }
            }
        } else if (apiLocation != null) {
            Location2 newLocation = locationManager.createLocation(apiLocation, e);
            e.setLocationId(newLocation.getId());
        }

        save(e);
    }

    public Query<Event> findByUid(String uid) {
        return EntityManager.applyParams(uidQuery, uid);
    }

    public Query<Event> findByUidShort(String uid) {
        return EntityManager.applyParams(uidShortQuery, uid);
    }

    /**
     * removeEvent is wrapped in the DAO session's transaction so the location update and the event
     * delete commit together.
     */
    public void removeEventInBackground(final Event e) {
        dao.getSession().runInTx(() -> removeEvent(e));
    }

    /**
     * The countdown built from the event has its eventId cleared when it links to one, so it keeps
     * its copied data without a reference to the event row.
     */
    public Countdown detachFromEvent(Event e) {
        DataStore dbManager = managerRef.get();

        CountdownManager cm = dbManager.getCountdownManager();

        Countdown cd = cm.createEventCountdown(e);
        if (cd.getEvent() != null) {
            cd.setEventId(null);
            cm.update(cd);
        }

        return cd;
    }

    public Event createOrUpdate(ApiEvent apiEvent, Birthday reminder, boolean applyReminder, DateTime propertyDate) {

        // Lookup order is the UUID first, then the legacy id when the API event has one; both go
        // through the Uid query. When neither matches, a fresh Event is filled in and saved.
        Event e = findByUid(apiEvent.getUuid()).unique();
        if (e == null && apiEvent.hasLegacyId()) {
            e = findByUid(apiEvent.getId()).unique();
        }
        if (e == null) e = new Event();

        applyApiEvent(e, apiEvent, reminder, applyReminder, propertyDate);

        return e;
    }
}
