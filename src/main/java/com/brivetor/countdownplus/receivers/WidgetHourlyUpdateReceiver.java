/*
 * Turns a broadcast into a wakeful start of WidgetHourlyUpdateService. createPendingIntent
 * supplies the broadcast to hand to a scheduler, and the service releases the wake lock when its
 * work ends.
 */
package com.brivetor.countdownplus.receivers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivetor.countdownplus.services.WidgetHourlyUpdateService;

public class WidgetHourlyUpdateReceiver extends WakefulBroadcastReceiver {
    public static PendingIntent createPendingIntent(Context context) {
        return PendingIntent.getBroadcast(
                context,
                0 /*reqCode*/,
                new Intent(context, WidgetHourlyUpdateReceiver.class),
                0 /*flag*/);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored, so each broadcast triggers exactly one update run.
        startWakefulService(context, WidgetHourlyUpdateService.createIntent(context));
    }
}
