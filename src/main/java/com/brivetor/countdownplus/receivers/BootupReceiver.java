/*
 * Starts NotificationsBootstrapService as a wakeful service for any broadcast this receiver gets,
 * whatever the intent's action, and keeps the device awake until that service releases the wake
 * lock.
 */
package com.brivetor.countdownplus.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivetor.countdownplus.services.NotificationsBootstrapService;

/**
 * Starts the notifications bootstrap service after device boot.
 */
public class BootupReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, NotificationsBootstrapService.createIntent(context));
    }
}
