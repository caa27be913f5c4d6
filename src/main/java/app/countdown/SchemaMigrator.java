/*
 * Brings stored countdowns and backgrounds up to the current data layout, and tracks progress with
 * an integer schema version kept in app preferences. Callers check isMigrationNeeded and call
 * runMigrations. runMigrations runs migrateV1 when the stored version is below 1 and then records
 * version 1. migrateV1 rewrites each countdown, its recurrence rule and each background through
 * the managers that the DataStore hands out. legacyBackgroundKeys supplies the table used to
 * rename old background image paths.
 */
package app.countdown;

import android.text.TextUtils;

import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.RecurrenceRule;
import com.brivetor.lib.utils.CollectionUtils;

import app.prefs.adapters.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

import org.joda.time.DateTime;

/**
 * Responsible for migrating old data schema (previous versions) to the most up to date version
 */
public class SchemaMigrator {

  /**
   * Source of the countdown, record and category managers that migrateV1 uses to load and update
   * rows.
   */
  private final DataStore daoSession;
  /**
   * Persisted version marker. A missing value reads as version 0.
   */
  private final Preference<Integer> schemaVersion;

  public SchemaMigrator(DataStore daoSession, AppPreferences appPreferences) {
    this.daoSession = daoSession;
    schemaVersion = appPreferences.getDataMigrationVersion();
  }

  /**
   * Version 1 is currently the highest, so only a stored value of 0 or below, or no value at all,
   * needs work.
   */
  public boolean isMigrationNeeded() {
    return getSchemaVersion() < 1;
  }

  /**
   * Calling this again after a successful run does nothing, because the stored version is then 1.
   */
  public void runMigrations() {
    if (!isMigrationNeeded()) return;

    if (getSchemaVersion() < 1) {
      migrateV1();
    }

    // The version is written only after migrateV1 returns. If it throws, the marker stays below 1
    // and the migration runs again next time.
    schemaVersion.set(1);
  }

  /**
   * Maps a null preference value to 0, so a fresh install or an upgrade without the preference
   * counts as unmigrated.
   */
  private int getSchemaVersion() {
    Integer version = schemaVersion.get();
    return version == null ? 0 : version;
  }

  private Map<String, String> legacyBackgroundKeys() {
    // The table holds 45 entries. The initial capacity of 64 with the default 0.75 load factor
    // allows 48 entries before resizing, so the map never rehashes while it is filled.
    Map<String, String> keyMap = new HashMap<String, String>(64);
    keyMap.put("bg_flag.jpg", "extra_backgrounds:b54eb6eb2941bbfad36aacc95f14e731");
    keyMap.put("bg_all_love.jpg", "extra_backgrounds:fa464cd7da68ada664c7ce9ef32f80ef");
    keyMap.put("bg_baby_blue.jpg", "extra_backgrounds:6ee1553fbe09455ab1594f91029fec11");
    keyMap.put("bg_baby_pink.jpg", "extra_backgrounds:d06e944811bd40a6d7aa70494cbed4b1");
    keyMap.put("bg_birthday_cake.jpg", "extra_backgrounds:c91892f1dde071048d6e42053962facd");
    keyMap.put("bg_christmas_tree.jpg", "extra_backgrounds:64c4e89c6fabdbf777e2a2356148e746");
    keyMap.put("bg_fireworks.jpg", "extra_backgrounds:5f2d03f7c0cd0af66fd804114eae23d3");
    keyMap.put("bg_happy_new_year.jpg", "extra_backgrounds:89970ebc576b4dad9889431d9f48495d");
    keyMap.put("bg_rings.jpg", "extra_backgrounds:0b67b7c5d62e204e4bc34bd86be5d1d1");
    keyMap.put("crowd.jpg", "extra_backgrounds:9955e067956628bf01d01f2df29cd033");
    keyMap.put("graduation.jpg", "extra_backgrounds:2b0472afc5b3c1c0d57d2fe417d4f294");
    keyMap.put("happy_birthday.jpg", "extra_backgrounds:18d7a72593f433dca3c476a3173c816c");
    keyMap.put("love.jpg", "extra_backgrounds:c98a8487a642246db6c76f718761b36f");
    keyMap.put("palm_yellow.jpg", "extra_backgrounds:7629cea17ac799dbc3e2d55989df98a0");
    keyMap.put("two_little_birds_dating.jpg", "extra_backgrounds:29026fb14718e77b2468100691d9cbda");
    keyMap.put("wedding_birds.jpg", "extra_backgrounds:2a2b73382395317afff2e03ee1183d77");
    keyMap.put("birthday_nerd.jpg", "extra_backgrounds:35de01a5a240f03c6ad3879b378ecd56");
    keyMap.put("carnival_masks.jpg", "extra_backgrounds:67a387a32ff47f8958e91deb2b5e0afd");
    keyMap.put("dj.jpg", "extra_backgrounds:74572fb9b7c7f9d5b3cd4ae73931185a");
    keyMap.put("sunset_wedding.jpg", "extra_backgrounds:ec6a8002f4f0740c9c0b2819baafe75e");
    keyMap.put("wedding_flutes.jpg", "extra_backgrounds:40b39c510a232a9d5b480e0574b712e3");
    keyMap.put("christmas_decor.jpg", "extra_backgrounds:1b20646c5747963c459ea277b049480f");
    keyMap.put("christmas_tree.jpg", "extra_backgrounds:e60e9fd3108667b4bc9609f9a13ec570");
    keyMap.put("easter_eggs.jpg", "extra_backgrounds:ba26fe5e7dd4123bd4e56a0d3580b369");
    keyMap.put("haloween_jack.jpg", "extra_backgrounds:33d23b4d415edcde4aa43ca57cc1e444");
    keyMap.put("eiffel_tower.jpg", "extra_backgrounds:cd4b002580d54156b51911659961c9b4");
    keyMap.put("london_bridge.jpg", "extra_backgrounds:d9ab09b2690c4c2cf05e6081b7f01e88");
    keyMap.put("statue_of_liberty.jpg", "extra_backgrounds:3dbea1a8087e836dbd317cca12256a34");
    keyMap.put("vegas.jpg", "extra_backgrounds:49d41c563ddf36898467950ee6b3a769");
    keyMap.put("autumn.jpg", "extra_backgrounds:832e033a7210b8e021ae92dd570895bb");
    keyMap.put("spring_caligraphy.jpg", "extra_backgrounds:d24a522ec17c076aad72787a0785976a");
    keyMap.put("spring_daffodil.jpg", "extra_backgrounds:ee88d742203fc8487b3154541d4dbb4f");
    keyMap.put("summer_caligraphy.jpg", "extra_backgrounds:a77456987f5decacfc6705d131e08e7c");
    keyMap.put("summer_sand_box.jpg", "extra_backgrounds:0f56ac99708a5634b86839d1a55e92f4");
    keyMap.put("winter_caligraphy.jpg", "extra_backgrounds:0b890a5e147bf814ed2f600e1b86208b");
    keyMap.put("bball_dunk.jpg", "extra_backgrounds:aa91129fd057dc707a6e3140e1b4a24b");
    keyMap.put("flaming_soccer.jpg", "extra_backgrounds:3062f604e24681bb62b7ad035d9c9b0d");
    keyMap.put("football_receiver.jpg", "extra_backgrounds:ade04e7d0537243ae05270bcf7cd1735");
    keyMap.put("birthday_dog.jpg", "extra_backgrounds:a0ad4ffc33e006f3732bf3df8f05069f");
    keyMap.put("kitty_and_a_box.jpg", "extra_backgrounds:f74392ddff2579a1b02fe8a1f339fca3");
    keyMap.put("puppy.jpg", "extra_backgrounds:2366888461cac809a455faccaf13bcb9");
    keyMap.put("star_fish.jpg", "extra_backgrounds:d51752a01597933123bcce1dd65654b7");
    keyMap.put("teddy.jpg", "extra_backgrounds:43a30da131d169612121d3f1089dc9af");
    keyMap.put("beach.jpg", "extra_backgrounds:d68ac7fe07c9d94172066d4ce997df5e");
    keyMap.put("ship.jpg", "extra_backgrounds:34e1017d01becee2c626e3212440835c");
    return keyMap;
  }

  /**
   * Version 1 migration: fills in missing sync ids, clears out-of-range dates, migrates the
   * widget appearance, swaps recurrence frequency and interval and remaps legacy background paths
   */
  private void migrateV1() {
    // Countdown and recurrence changes are saved per row as each countdown is processed.
    // Background updates follow after the countdown loop.
    Timber.i("Performing v1 Migrations");
    CountdownManager countdownManager = daoSession.getCountdownManager();
    EntityManager recordRuleManager = daoSession.getRecordManager();
    BackgroundManager categoryManager = daoSession.getCategoryManager();
    // A single timestamp is taken here and used both for the future-date cutoff and as the new
    // time value on every countdown.
    DateTime now = DateTime.now();
    // Dates later than this are treated as invalid and cleared
    DateTime futureDate = now.plusYears(10000);

    for (Countdown countdown : daoSession.getCountdownManager().loadAll()) {
      Timber.i("-- Updating countdown: %s", countdown.getTitle());
      // An empty or null subtitle receives a random UUID, which the log calls the sync id.
      // Existing values are kept, so a rerun does not replace them.
      if (TextUtils.isEmpty(countdown.getSubtitle())) {
        Timber.i("Setting sync id");
        countdown.setSubtitle(UUID.randomUUID().toString());
      }
      DateTime date = countdown.getStartDate();
      // Start dates more than 10000 years past now are set to null. A null start date is left
      // alone.
      if (date != null && date.isAfter(futureDate)) {
        countdown.setStartDate(null);
      }

      // Runs before update so the widget appearance changes are saved in the same write as the
      // other countdown edits.
      countdownManager.migrateWidgetAppearance(countdown);
      countdown.setTime(now);
      countdownManager.update(countdown);
      // The recurrence rule is a separate row, so it is written through the record manager rather
      // than with the countdown. Countdowns without a rule skip this step.
      RecurrenceRule rule = countdown.getRecurrenceRule();
      if (rule != null) {
        Timber.i("Swapping recurrence rule frequency and interval values");
        // Swaps the two stored values. For example, frequency 2 and interval 7 become frequency 7
        // and interval 2.
        int freq = rule.getFrequency();
        rule.setFrequency(rule.getInterval());
        rule.setInterval(freq);
        recordRuleManager.update(rule);
      }
    }

    // Only the backgrounds returned by the category manager's source query are touched. An empty
    // or null result skips the whole block.
    List<Background> backgrounds = categoryManager.newSourceQuery().list();
    if (!CollectionUtils.isEmpty(backgrounds)) {
      Background background;
      String newPath;
      Map<String, String> legacyBackgrounds = legacyBackgroundKeys();

      for (int i = 0, len = backgrounds.size(); i < len; i++) {
        background = backgrounds.get(i);
        // Every background in the result has its source set to 3, whether or not its path is
        // remapped.
        background.setSource(3);
        // The path is looked up by exact match. Paths not in the table, including custom ones,
        // keep their old value.
        newPath = legacyBackgrounds.get(background.getPath());
        if (newPath != null) {
          background.setPath(newPath);
        }
        daoSession.getCategoryManager().update(background);
      }
    }
  }
}
