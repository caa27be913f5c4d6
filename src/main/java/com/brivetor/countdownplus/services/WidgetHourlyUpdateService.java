/*
 * Refreshes widget content and then widget layouts on a worker thread after
 * WidgetHourlyUpdateReceiver starts it wakefully.
 */
package com.brivetor.countdownplus.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivetor.countdownplus.widgets.WidgetLayoutHelper;
import com.brivetor.countdownplus.widgets.WidgetUpdater;

public class WidgetHourlyUpdateService extends IntentService {
    public static Intent createIntent(Context context) {
        return new Intent(context, WidgetHourlyUpdateService.class);
    }

    public WidgetHourlyUpdateService() {
        super("WidgetHourlyUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            WidgetUpdater.updateAll();
            // Runs only if updateAll returned normally.
            WidgetLayoutHelper.refreshLayouts();
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
