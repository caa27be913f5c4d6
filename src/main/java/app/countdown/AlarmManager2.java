/*
 * Manages alarm records tied to countdowns. Each save or delete also schedules or cancels the
 * system alarm through AlarmScheduler, and an alarm's sound lives as a "sound" entry in its JSON
 * settings. Lookups run one prepared query bound to a countdown id and an alarm type: type 0 is
 * the countdown alarm and type 1 a reminder. When several rows match, the first is kept and the
 * rest are deleted, so each countdown keeps one alarm of each type.
 */
package app.countdown;

import android.media.RingtoneManager;
import android.net.Uri;

import app.countdown.util.AlarmScheduler;
import app.prefs.adapters.AppPreferences;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Alarm;
import com.brivetor.countdownplus.data.db.models.AlarmDao;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.lib.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AlarmManager2 extends EntityManager<Alarm> {

    /**
     * Passed to AlarmScheduler on every save; it holds the app preferences.
     */
    private final AppPreferences scheduler;
    private final Query<Alarm> defaultQuery;

    AlarmManager2(App app, DataStore manager, AlarmDao dao, AppPreferences scheduler, EventBus bus) {
        super(app, manager, dao, bus);
        this.scheduler = scheduler;

        // Parameter 0 binds the countdown id and parameter 1 the alarm type, and callers set both
        // before listing.
        QueryBuilder<Alarm> qb = dao.queryBuilder();
        qb.where(
                AlarmDao.Properties.CountdownId.eq(0L),
                AlarmDao.Properties.Type.eq(0));
        defaultQuery = qb.build();
    }

    public void deleteAlarm(Alarm alarm) {
        // The scheduled alarm is cancelled before the row is removed, while the alarm still
        // carries its data.
        AlarmScheduler.cancelAlarm(app, alarm);
        delete(alarm);
    }

    public void saveAlarm(Alarm alarm) {
        // Saving first means a new alarm already has its id and stored state when it reaches the
        // scheduler.
        save(alarm);
        AlarmScheduler.scheduleAlarm(app, alarm, scheduler);
    }

    public Uri getDefaultSoundUri(Alarm alarm) {
        // Type 0 alarms use the system alarm ringtone, and any other type uses the notification
        // ringtone.
        return app.getDefaultRingtone(alarm.getType().intValue() == 0
                ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION);
    }

    public Uri getSoundUri(Alarm alarm) {
        String soundCode = (String) getSetting(alarm, "sound");
        // With no stored sound, the alarm falls back to the default for its type; a stored string
        // that fails to parse yields null instead.
        if (soundCode == null) {
            return getDefaultSoundUri(alarm);
        }

        try {
            return Uri.parse(soundCode);
        }
        catch (Exception e) {
            Timber.e(e, "Error parsing alarm sound uri: %s", soundCode);
            return null;
        }
    }

    public Alarm createCountdownAlarm(Countdown countdown) {
        Alarm alarm = new Alarm();
        alarm.setType(0);
        alarm.setDate(countdown.getStartDate());
        // Clears any "sound" entry so the alarm uses the default sound for its type.
        setSound(alarm, null);
        alarm.setCountdownId(countdown.getId());
        this.saveAlarm(alarm);
        countdown.resetReminders();

        return alarm;
    }

    public Alarm createReminderAlarm(Countdown countdown, ReminderTime reminderTime) {
        Alarm alarm = new Alarm();
        alarm.setType(1);
        alarm.setRelativeOffset(reminderTime.getMillis());
        // A reminder fires before the countdown start by the reminder period; for example, a
        // one-day reminder for a noon start on the 10th is dated noon on the 9th, and the offset
        // in milliseconds is kept as well.
        alarm.setDate(countdown.getStartDate().minus(reminderTime.getPeriod()));
        setSound(alarm, null);
        alarm.setCountdownId(countdown.getId());
        saveAlarm(alarm);
        countdown.resetReminders();

        return alarm;
    }

    public Alarm getOrCreateAlarm(Countdown countdown) {
        // Binds the countdown id and type 0. With three matching rows, the first is returned and
        // the second and third are cancelled and deleted.
        Query<Alarm> query = applyParams(defaultQuery, countdown.getId(), 0);
        List<Alarm> alarms = query.list();

        Alarm alarm;
        if (CollectionUtils.isEmpty(alarms)) {
            alarm = createCountdownAlarm(countdown);
        }
        else if (alarms.size() > 1) {
            alarm = alarms.get(0);

            // delete all but first alarm to have just one alarm per countdown
            for (int i = 1; i < alarms.size(); i++) {
                deleteAlarm(alarms.get(i));
            }
        }
        else {
            alarm = alarms.get(0);
        }

        // The date is refreshed from the countdown on every call but not saved here, so the caller
        // must save the alarm to keep it.
        alarm.setDate(countdown.getStartDate());
        return alarm;
    }

    public Alarm findReminderAlarm(Countdown countdown) {
        // Same query as the countdown alarm lookup, bound here to type 1; it returns null rather
        // than creating an alarm when nothing matches.
        Query<Alarm> query = defaultQuery.forCurrentThread();
        query.setParameter(0, countdown.getId());
        query.setParameter(1, 1);

        List<Alarm> alarms = query.list();
        if (CollectionUtils.isEmpty(alarms)) {
            return null;
        }
        else if (alarms.size() > 1) {
            Alarm alarm = alarms.get(0);

            // delete all but first alarm to have just one alarm per countdown
            for (int i = 1; i < alarms.size(); i++) {
                deleteAlarm(alarms.get(i));
            }

            return alarm;
        }
        return alarms.get(0);
    }

    public void setSound(Alarm alarm, Uri sound) {
        // Edits the parsed settings map and writes it back, so other settings keys are kept.
        Map<String, Object> setting = getSettings(alarm);
        if (sound == null) {
            setting.remove("sound");
        }
        else {
            setting.put("sound", sound.toString());
        }

        setSettings(alarm, setting);
    }
}
