/*
 * Builds and posts the app's notifications (a countdown alarm or reminder, a daily note about the
 * next upcoming countdown, a holiday reminder and a user birthday reminder) and registers the
 * matching channels on Android 8.0 and later. Each show method reads its data and returns early
 * when that data is absent. It then builds a PendingIntent into an activity, composes the text,
 * picks a large icon with a fallback drawable, and posts through NotificationManagerCompat under
 * its own tag. The channel ids in NotificationChannels tie each builder to a channel that
 * createChannels registers. On Android 8.0 and later createChannels must have run before posting,
 * or the system does not show the notification.
 */
package app.countdown.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Alarm;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.ReminderTime;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;
import com.brivetor.countdownplus.ui.countdowns.CountdownsFragment;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragment;
import com.brivetor.countdownplus.ui.main.MainActivity;
import com.brivetor.lib.utils.DisplayUtils;
import com.brivetor.lib.utils.VersionUtils;

import app.account.auth.AccountManager;
import app.countdown.DataStore;
import app.countdown.util.BitmapUtils;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

@SuppressWarnings("WeakerAccess")
public final class Notifications {

    /**
     * Posts the notification for one alarm row, looked up by alarmId; nothing is posted when the
     * row or its countdown is missing. Alarms and reminders share one layout but differ in intent
     * mode, channel, vibration and category, all chosen from isAlarm.
     */
    public static void showCountdownNotification(Context context, DataStore dataStore, long alarmId) {
        // Check if we have an alarm in the database
        Alarm alarm = dataStore.getReminderManager().getById(alarmId);
        if (alarm == null) return;

        Countdown countdown = alarm.getCountdown();
        if (countdown == null) return;

        // Only type 0 counts as an alarm; every other type takes the reminder branch in each
        // choice below, including the 2 versus 1 passed to createIntent.
        boolean isAlarm = alarm.getType() == 0;

        Intent countdownIntent = ViewCountdownsActivity.createIntent(
                context, countdown.getId(), countdown.getTitle(),
                (isAlarm) ? 2 : 1);

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your application to
        // the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        try {
            // Any exception here, such as a parent activity that cannot be resolved from the
            // manifest, is swallowed so the notification still posts with just the countdown
            // intent on the stack.
            stackBuilder.addParentStack(ViewCountdownsActivity.class);
        } catch (Exception ignored) {
        }

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(countdownIntent);
        // The request code is the alarm id cast to int, so distinct alarms get distinct
        // PendingIntents; FLAG_UPDATE_CURRENT makes a repeat for the same alarm overwrite the
        // earlier extras instead of keeping stale ones.
        PendingIntent pendingCountdownIntent =
                stackBuilder.getPendingIntent((int) alarmId, PendingIntent.FLAG_UPDATE_CURRENT);


        String alertText = alarm.getDisplayTitle(context);
        String subtitle = countdown.getSubtitle();
        // The collapsed view shows only alertText; this combined string feeds the expanded
        // big-text style, with the subtitle on its own line only when it is non-empty, so a null
        // or empty subtitle adds nothing.
        String title = alertText + ((TextUtils.isEmpty(subtitle)) ? "" : "\n" + subtitle);

        Bitmap bitmap = dataStore.getCountdownManager().getSquareBitmap(countdown);
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and replaced by
        // the bundled default icon.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_default);
        }

        // The channel must follow isAlarm so that on Android 8.0 and later the alert channel's
        // long vibration and Do Not Disturb setting apply to alarms only.
        String channelId = (isAlarm) ?
                NotificationChannels.ID_COUNTDOWN_ALERT :
                NotificationChannels.ID_COUNTDOWN_REMINDER;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(context.getString(R.string.app_name_truncated) + " \ud83d\udd14");
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(bitmap);
        builder.setContentText(alertText);
        builder.setContentIntent(pendingCountdownIntent);
        builder.setAutoCancel(true);
        // Priority, lights, sound and vibration set on the builder only take effect before Android
        // 8.0; from 8.0 on, the channel's settings govern. The light blinks 750 ms on and 250 ms
        // off.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setLights(ContextCompat.getColor(context, R.color.notification), 750, 250);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(title);
        builder.setStyle(style);

        // A null sound URI falls back to the system default sound rather than leaving the
        // notification silent.
        Uri alertSound = dataStore.getReminderManager().getSoundUri(alarm);
        if (alertSound == null) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        } else {
            builder.setSound(alertSound);
        }

        if (isAlarm) {
            // The pattern waits 0 ms, then repeats six times: buzz 400 ms, pause 200 ms, buzz 400
            // ms, pause 4 s, which is 30 s in all; it matches the alert channel's pattern.
            builder.setVibrate(new long[]{0L, 400L, 200L, 400L, 1000 * 4L, 400L, 200L, 400L, 1000 * 4L,
                    400L, 200L, 400L, 1000 * 4L, 400L, 200L, 400L, 1000 * 4L, 400L, 200L, 400L, 1000 * 4L,
                    400L, 200L, 400L, 1000 * 4L});
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        } else {
            // One group of the same rhythm, matching the reminder and birthday channels' pattern.
            builder.setVibrate(new long[]{0L, 400L, 200L, 400L, 1000 * 4L});
            builder.setCategory(NotificationCompat.CATEGORY_REMINDER);
        }

        Timber.i("Notifying countdown: %s; Message: %s", countdown.getTitle(), alertText);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Keyed by tag and countdown id, not alarm id, so a later alarm or reminder for the same
        // countdown replaces the one still shown.
        notificationManager.notify("countdown_notification", countdown.getId().intValue(), builder.build());
    }

    /**
     * Posts one notification about the first countdown returned by getUpcomingCountdowns for the
     * start of tomorrow, and nothing when that list is empty.
     */
    public static void showDailyNotification(Context context, DataStore dataStore) {
        DateTime startToday = DateTime.now().withTimeAtStartOfDay();
        DateTime startTomorrow = startToday.plusDays(1);
        List<Countdown> countdowns = dataStore.getCountdownManager().getUpcomingCountdowns(startTomorrow.getMillis()).list();
        if (countdowns.isEmpty()) return;

        Countdown countdown = countdowns.get(0);
        // Both ends are cut to midnight so the time of day is ignored: a countdown starting
        // tomorrow at 23:00 gives 1 day, and one two days out at 00:30 gives 2.
        Days daysRemaining = Days.daysBetween(startToday, countdown.getStartDate().withTimeAtStartOfDay());
        int numDays = daysRemaining.getDays();

        Intent notificationIntent =
                MainActivity.createIntent(context, CountdownsFragment.class);
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
                context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // numDays is passed twice, once to pick the plural form and once as the first format
        // argument, with the countdown title as the second.
        String alertText = context.getResources().getQuantityString(
                R.plurals.daily_notification_plural, numDays, numDays, countdown.getTitle());

        String subtitle = countdown.getSubtitle();
        String title = alertText + ((TextUtils.isEmpty(subtitle)) ? "" : "\n" + subtitle);

        Bitmap bitmap = dataStore.getCountdownManager().getSquareBitmap(countdown);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_default);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.ID_DAILY_NOTIFICATION);
        builder.setContentTitle(context.getString(R.string.app_name_truncated) + " \ud83d\udd14");
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(bitmap);
        builder.setContentText(alertText);
        builder.setContentIntent(pendingNotificationIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(title);
        builder.setStyle(style);
        builder.setCategory(NotificationCompat.CATEGORY_REMINDER);

        Timber.i("Notifying daily notification");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fixed tag and id 0 make each daily notification replace the previous one; the tag
        // keeps it apart from the holiday and birthday notifications, which also use id 0.
        notificationManager.notify("daily_notification", 0, builder.build());
    }

    /**
     * Posts a holiday reminder that opens the holidays screen; it is skipped when the account has
     * no country stored.
     */
    public static void showHolidayNotification(Context context, AccountManager accountManager) {
        String country = accountManager.getCountry();
        if (TextUtils.isEmpty(country)) {
            Timber.i("User's country not set. Not sending holiday notifications");
            return;
        }

        Intent notificationIntent =
                MainActivity.createIntent(context, HolidaysFragment.class);
        PendingIntent pendingCountdownIntent = PendingIntent.getActivity(
                context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The country code becomes a flag emoji through ValidationUtils.countryFlag, which needs
        // at least two characters.
        String title = context.getString(R.string.holidays_reminder_notification_msg_fmt,
                ValidationUtils.countryFlag(country));

        int drawableId = IconUtils.getFlagResourceId(context, country);
        // A resource id of 0 means no flag drawable was found for the country, so the default icon
        // is decoded instead.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                (drawableId == 0) ? R.drawable.ic_notification_default : drawableId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.ID_HOLIDAY_REMINDER);
        builder.setContentTitle(context.getString(R.string.app_name_truncated) + " \ud83d\udd14");
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(bitmap);
        builder.setContentText(title);
        builder.setContentIntent(pendingCountdownIntent);
        builder.setAutoCancel(true);
        // Default priority matches the holiday channel's IMPORTANCE_DEFAULT, while the other kinds
        // use maximum priority and high-importance channels.
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(title);
        builder.setStyle(style);
        builder.setCategory(NotificationCompat.CATEGORY_REMINDER);

        Timber.i("Notifying holiday reminder");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify("holiday_reminder", 0, builder.build());
    }

    /**
     * Posts a reminder of the user's own next birthday; a signed-out user or one with no stored
     * date of birth gets nothing.
     */
    public static void showBirthdayNotification(Context context, AccountManager accountManager) {
        DateTime dob = (accountManager.isLoggedIn()) ? accountManager.getDob() : null;
        if (dob == null) {
            Timber.i("User's date of birth not set. Not sending user birthday notifications");
            return;
        }

        // The reminder time is derived from the next yearly recurrence of the birth date; when it
        // is ReminderTime.NONE the text uses the reminder_user_birthday_now string instead of
        // getUserBirthdayText.
        ReminderTime reminderTime = ReminderTime.fromDateInDays(DateUtils2.nextAnnualDate(dob));

        // Start main activity
        Intent notificationIntent =
                MainActivity.createIntent(context, CountdownsFragment.class);
        PendingIntent pendingCountdownIntent = PendingIntent.getActivity(
                context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = new StringBuilder("\ud83c\udf82").append(" ").append((reminderTime == ReminderTime.NONE) ?
                context.getString(R.string.reminder_user_birthday_now) :
                reminderTime.getUserBirthdayText(context)).toString();

        // Prepare notification icon
        File file = AppFiles.getAvatarFile(context);
        // The avatar is decoded within a 64 dp by 64 dp bound only if the file exists; a missing
        // file or failed decode leaves null and falls through to the default icon.
        Bitmap bitmap = (file.exists()) ? BitmapUtils.decodeFile(file.getAbsolutePath(),
                DisplayUtils.dpToPx(context, 64.0F), DisplayUtils.dpToPx(context, 64.0F),
                null) : null;

        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_default);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.ID_USER_BIRTHDAY_REMINDER);
        builder.setContentTitle(context.getString(R.string.app_name_truncated) + " \ud83d\udd14");
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(bitmap);
        builder.setContentText(title);
        builder.setContentIntent(pendingCountdownIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // DEFAULT_ALL requests the default sound, vibration and lights on versions before Android
        // 8.0.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(title);
        builder.setStyle(style);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);

        Timber.i("Notifying user birthday reminder");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fixed tag and id make a newer birthday reminder replace the one still shown.
        notificationManager.notify("user_birthday", 0, builder.build());
    }

    /**
     * The ids must stay unchanged, because Android keeps the user's per-channel settings under the
     * id. Recreating an existing channel only updates its name and description, so changes to
     * importance, lights or vibration below do not reach devices that already have the channel.
     */
    public static final class NotificationChannels {
        public static final String ID_COUNTDOWN_ALERT = "com.brivetor.countdownplus.countdown_alert";
        public static final String ID_COUNTDOWN_REMINDER = "com.brivetor.countdownplus.countdown_reminder";
        public static final String ID_DAILY_NOTIFICATION = "com.brivetor.countdownplus.daily_notification";
        public static final String ID_HOLIDAY_REMINDER = "com.brivetor.countdownplus.holidays_reminder";
        public static final String ID_USER_BIRTHDAY_REMINDER = "com.brivetor.countdownplus.user_birthday_reminder";

        public static void createChannels(Context context) {
            // Channels exist only from Android 8.0, so older versions skip registration; there the
            // builders' channel ids are ignored.
            if (!VersionUtils.isAtLeastOreo()) return;

            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            List<NotificationChannel> channels = new ArrayList<>(3);
            channels.add(countdownAlertChannel(context));
            channels.add(countdownReminderChannel(context));
            channels.add(dailyNotificationChannel(context));
            channels.add(holidayReminderChannel(context));
            channels.add(birthdayReminderChannel(context));
            // Registering an id that already exists does not reset it, so this can run on every
            // start without undoing the user's changes.
            nm.createNotificationChannels(channels);
        }

        /**
         * Only this channel asks to bypass Do Not Disturb, and it carries the six-group vibration
         * pattern used by alarm notifications.
         */
        @TargetApi(26)
        private static NotificationChannel countdownAlertChannel(Context context) {
            final NotificationChannel channel =
                    new NotificationChannel(ID_COUNTDOWN_ALERT,
                            context.getString(R.string.notification_countdown),
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.notification_countdown_description));
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.notification));
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0L, 400L, 200L, 400L, 1000 * 4L, 400L, 200L, 400L, 1000 * 4L,
                    400L, 200L, 400L, 1000 * 4L, 400L, 200L, 400L, 1000 * 4L, 400L, 200L, 400L, 1000 * 4L,
                    400L, 200L, 400L, 1000 * 4L});
            // PRIVATE lets the lock screen show that a notification arrived while hiding its
            // content on a secured screen; only the holiday channel uses PUBLIC.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setBypassDnd(true);
            return channel;
        }

        @TargetApi(26)
        private static NotificationChannel countdownReminderChannel(Context context) {
            final NotificationChannel channel =
                    new NotificationChannel(ID_COUNTDOWN_REMINDER,
                            context.getString(R.string.notification_countdown_reminders),
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.notification_countdown_reminders_description));
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.notification));
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0L, 400L, 200L, 400L, 1000 * 4L});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            return channel;
        }

        @TargetApi(26)
        private static NotificationChannel dailyNotificationChannel(Context context) {
            final NotificationChannel channel =
                    new NotificationChannel(ID_DAILY_NOTIFICATION,
                            context.getString(R.string.notification_daily_notification),
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.notification_daily_notification_description));
            // No vibration pattern is set, so the system default applies when vibration is on.
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.notification));
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            return channel;
        }

        @TargetApi(26)
        private static NotificationChannel holidayReminderChannel(Context context) {
            final NotificationChannel channel =
                    new NotificationChannel(ID_HOLIDAY_REMINDER,
                            context.getString(R.string.notification_holiday_reminders),
                            NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.notification_holiday_reminders_description));
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.notification));
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            return channel;
        }

        @TargetApi(26)
        private static NotificationChannel birthdayReminderChannel(Context context) {
            final NotificationChannel channel =
                    new NotificationChannel(ID_USER_BIRTHDAY_REMINDER,
                            context.getString(R.string.notification_user_birthday_reminders),
                            NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.notification_user_birthday_reminders_description));
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.notification));
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0L, 400L, 200L, 400L, 1000 * 4L});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            return channel;
        }
    }
}
