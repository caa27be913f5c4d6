/*
 * Stores user profiles from the API as local rows of the generated Birthday model. Each row is
 * found by uid, with the legacy id as a fallback. The two precompiled queries take their uid or
 * username as a parameter at call time. getOrCreateFromProfile and getOrCreateFromUser look up or
 * create a row, then pass through the update methods to applyAttributes. applyAttributes copies
 * names, image URLs, time zone, birth date and follow flags into the row and saves it. The nested
 * Birthday class parses the API's M/D/YYYY birth date string and computes the next anniversary.
 */
package app.countdown;

import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiProfile;
import com.brivetor.countdownplus.api.models.response.ApiUser;
import com.brivetor.countdownplus.api.models.response.ApiUserAttributes;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.UserDao;
import com.brivetor.countdownplus.timezone.DefaultTimeZone;

import com.annimon.stream.OptionalInt;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class UserRepository extends EntityManager<com.brivetor.countdownplus.data.db.models.Birthday> {

  private final Query<com.brivetor.countdownplus.data.db.models.Birthday> uidQuery;
  private final Query<com.brivetor.countdownplus.data.db.models.Birthday> usernameQuery;

  UserRepository(
      App app,
      DataStore dataStore,
      UserDao userDao,
      EventBus eventBus) {
    super(app, dataStore, userDao, eventBus);

    // Built once with an empty-string placeholder. findByUuid replaces it with the real value
    // through applyParams, so the query is not rebuilt on every lookup.
    QueryBuilder<com.brivetor.countdownplus.data.db.models.Birthday> uidQueryBuilder = userDao.queryBuilder();
    uidQueryBuilder.where(UserDao.Properties.Uid.eq(""));
    uidQuery = uidQueryBuilder.build();
    QueryBuilder<com.brivetor.countdownplus.data.db.models.Birthday> nameQueryBuilder = userDao.queryBuilder();
    nameQueryBuilder.where(UserDao.Properties.Username.eq(""));
    usernameQuery = nameQueryBuilder.build();
  }

  public Query<com.brivetor.countdownplus.data.db.models.Birthday> findByUuid(String uuid) {
    return EntityManager.applyParams(uidQuery, uuid);
  }

  public Query<com.brivetor.countdownplus.data.db.models.Birthday> findByUsername(String username) {
    return EntityManager.applyParams(usernameQuery, username);
  }

  public void updateFromProfile(com.brivetor.countdownplus.data.db.models.Birthday user, ApiProfile profile, DateTime updateTime) {
    applyAttributes(user, profile.getUuid(), profile.getAttributes(), updateTime);
  }

  public void updateFromUser(com.brivetor.countdownplus.data.db.models.Birthday user, ApiUser apiUser, DateTime updateTime) {
    applyAttributes(user, apiUser.getUuid(), apiUser.getAttributes(), updateTime);
  }

  public com.brivetor.countdownplus.data.db.models.Birthday getOrCreateFromProfile(ApiProfile profile, DateTime updateTime) {
    // If no row matches the uuid, the API's legacy id is tried against the same uid column. If
    // that also misses, a new unsaved row is created. Every path then saves through
    // applyAttributes.
    com.brivetor.countdownplus.data.db.models.Birthday user = findByUuid(profile.getUuid()).unique();
    // Fallback to using the legacy id
    if (user == null && profile.hasLegacyId()) {
      user = findByUuid(profile.getId()).unique();
    }
    if (user == null) {
      user = new com.brivetor.countdownplus.data.db.models.Birthday();
    }

    updateFromProfile(user, profile, updateTime);
    return user;
  }

  public com.brivetor.countdownplus.data.db.models.Birthday getOrCreateFromUser(ApiUser apiUser, DateTime updateTime) {
    com.brivetor.countdownplus.data.db.models.Birthday user = findByUuid(apiUser.getUuid()).unique();
    // Fallback to using the legacy id
    if (user == null && apiUser.hasLegacyId()) {
      user = findByUuid(apiUser.getId()).unique();
    }
    if (user == null) {
      user = new com.brivetor.countdownplus.data.db.models.Birthday();
    }

    updateFromUser(user, apiUser, updateTime);
    return user;
  }

  private void applyAttributes(
      com.brivetor.countdownplus.data.db.models.Birthday user,
      String uid,
      ApiUserAttributes attributes,
      DateTime updateTime) {
    // A null update time defaults to the current instant. That value is stored with setCreatedAt,
    // so it changes on every update.
    if (updateTime == null) {
      updateTime = DateTime.now();
    }
    Map<String, Object> images = attributes.getImages();
    Map<String, Object> timezone = attributes.getTimezone();
    // A null or empty dob string parses to null, which leaves all three birth fields null.
    Birthday dob = Birthday.parse(attributes.getDobCountdown());
    String thumbnail = null;
    String medium = null;
    String full = null;
    String cover = null;
    String tzName;
    String tzAbbr;
    long offset;
    Integer day = null;
    Integer month = null;
    Long year = null;


    if (images != null) {
      thumbnail = (String) images.get("thumb");
      medium = (String) images.get("medium");
      full = (String) images.get("full");
      cover = (String) images.get("cover");
    }

    // Without a timezone map, the name, short name and offset come from the app's default zone at
    // the current instant. getOffset returns milliseconds, so dividing by 1000 gives seconds. For
    // example, 7200000 ms becomes 7200, which matches the seconds offset read from the API map.
    if (timezone == null) {
      DateTimeZone dateTimeZone = DefaultTimeZone.INSTANCE.getDateTimeZone();
      long instant = System.currentTimeMillis();
      tzName = dateTimeZone.getID();
      tzAbbr = dateTimeZone.getShortName(instant);
      offset = dateTimeZone.getOffset(instant) / 1000;
    } else {
      tzName = (String) timezone.get("name");
      tzAbbr = (String) timezone.get("abbreviation");
      offset = ((Number) timezone.get("offset")).longValue();
    }

    if (dob != null) {
      day = dob.day;
      month = dob.month;
      // A dob with no year leaves the stored birth year null rather than zero.
      year = dob.year.isPresent() ? Long.valueOf(dob.year.getAsInt()) : null;
    }

    // The fields are stored in these columns as named. For example, the thumbnail URL goes into
    // the website column and the time zone offset into the photo id column. Readers of these rows
    // must use the same mapping.
    user.setUserKey(uid);
    user.setNickname(attributes.getUsername());
    user.setDisplayName(attributes.getFirstName());
    user.setDescription(attributes.getLastName());

    user.setWebsite(thumbnail);
    user.setAddress(medium);
    user.setEmail(full);
    user.setPhone(cover);
    user.setJobTitle(tzName);
    user.setCompany(tzAbbr);
    user.setPhotoId(offset);

    // Set date of birth fields
    user.setBirthDay(day);
    user.setBirthMonth(month);
    user.setBirthYear(year);

    user.setNotify(attributes.isFollower());
    user.setFavorite(attributes.isFollowing());
    user.setCreatedAt(updateTime);
    save(user);
  }


  /**
   * Month and day are required. The year is optional and is empty when the source string had only
   * two parts.
   */
  public static final class Birthday {

    public final int month;
    public final int day;
    public final OptionalInt year;

    Birthday(int day, int month, Integer year) {
      this.month = month;
      this.day = day;
      this.year = year == null ? OptionalInt.empty() : OptionalInt.of(year);
    }

    /**
     * Splits on slashes as month/day/year. For example, "12/25/1990" gives month 12, day 25 and
     * year 1990, "3/4" gives month 3, day 4 and no year, and "1/2/3/4" logs a warning and returns
     * null. Non-numeric parts make Integer.valueOf throw NumberFormatException.
     */
    public static Birthday parse(String text) {
      if (TextUtils.isEmpty(text)) return null;

      // M/D/YYYY
      String[] split = text.split("/");
      if (split.length < 2 || split.length > 3) {
        timber.log.Timber.wtf("Unexpected dob string: %s", text);
        return null;
      }

      return new Birthday(
          Integer.valueOf(split[1]),
          Integer.valueOf(split[0]),
          split.length == 3 ? Integer.valueOf(split[2]) : null);
    }

    /**
     * Builds this year's date at local midnight and rolls it to next year if that moment has
     * passed. For example, with today as 10 March, a birthday on 5 March moves to next year, and a
     * birthday on today's date also moves, because its midnight is already past. The day is
     * clamped to the month's length, so 31 in a 30-day month becomes 30. The clamp is redone after
     * changing the year, so 29 February becomes 28 February in a non-leap year.
     */
    public DateTime nextOccurrence() {
      MutableDateTime dt = MutableDateTime.now();
      dt.setMonthOfYear(month);
      dt.setDayOfMonth(Math.min(day, dt.dayOfMonth().getMaximumValue()));
      dt.setHourOfDay(0);
      dt.setMinuteOfHour(0);
      dt.setSecondOfMinute(0);
      if (dt.isBeforeNow()) {
        dt.setYear(dt.getYear() + 1);
        dt.setDayOfMonth(Math.min(day, dt.dayOfMonth().getMaximumValue()));
      }
      return dt.toDateTime();
    }
  }
}
