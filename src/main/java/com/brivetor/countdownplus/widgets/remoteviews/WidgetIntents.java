/*
 * Builds the pending intents behind widget taps. Opening a countdown or the new-countdown editor
 * goes through TaskStackBuilder, which stacks the target's parent activities beneath it so Back
 * leads into the app. Main-screen targets open MainActivity directly with CLEAR_TOP. Each carries
 * its own action string, which keeps them distinct even where they share request code 0.
 */
package com.brivetor.countdownplus.widgets.remoteviews;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.ui.calendar.CalendarFragment;
import com.brivetor.countdownplus.ui.countdown_edit.EditCountdownActivity;
import com.brivetor.countdownplus.ui.countdown_view.ViewCountdownsActivity;
import com.brivetor.countdownplus.ui.holidays.HolidaysFragment;
import com.brivetor.countdownplus.ui.main.MainActivity;

public class WidgetIntents {

    public static PendingIntent newCountdownIntent(Context context){
        Intent newIntent = EditCountdownActivity.createIntent(context);
        newIntent.setAction("com.brivetor.countdownplus.action.NEW_COUNTDOWN");
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(newIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent instead
        // of keeping stale ones.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent launchAppIntent(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.brivetor.countdownplus.action.LAUNCH_APP");
        // CLEAR_TOP reuses a MainActivity already in the task by finishing the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent calendarIntent(Context context){
        Intent intent = MainActivity.createIntent(context, CalendarFragment.class);
        intent.setAction("com.brivetor.countdownplus.action.VIEW_CALENDAR");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The widget id is the request code because pending intents that differ only in extras count
     * as the same. With one shared code, FLAG_UPDATE_CURRENT would overwrite one widget's
     * countdown with another's.
     */
    public static PendingIntent countdownIntent(Context context, int widgetId, Countdown countdown) {
        Intent viewCountdownIntent = ViewCountdownsActivity.createIntent(
                context, countdown.getId(), countdown.getTitle(), 3);
        viewCountdownIntent.setAction("com.brivetor.countdownplus.action.VIEW_COUNTDOWN");
        viewCountdownIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(viewCountdownIntent);
        return stackBuilder.getPendingIntent(widgetId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the countdown viewer with no countdown id or title extras, unlike countdownIntent.
     */
    public static PendingIntent viewCountdownIntent(Context context, int widgetId) {
        Intent viewCountdownIntent = new Intent(context, ViewCountdownsActivity.class);
        viewCountdownIntent.setAction("com.brivetor.countdownplus.action.VIEW_COUNTDOWN");
        viewCountdownIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(viewCountdownIntent);
        return stackBuilder.getPendingIntent(widgetId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent holidaysIntent(Context context){
        Intent i = MainActivity.createIntent(context, HolidaysFragment.class);
        i.setAction("com.brivetor.countdownplus.action.VIEW_HOLIDAYS");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
