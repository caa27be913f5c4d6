/*
 * Registers push channels through App.getComponent() on an IntentService worker thread, with
 * startRegistration as the entry point. Any exception is logged and swallowed.
 */
package com.brivetor.countdownplus.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivetor.countdownplus.App;

public class RegisterPushChannelsService extends IntentService {

    public static void startRegistration(Context context) {
        // A plain startService call, so no wake lock is held and the service has none to release.
        context.startService(new Intent(context, RegisterPushChannelsService.class));
    }

    public RegisterPushChannelsService() {
        super("RegisterPushChannelsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            App.getComponent().registerChannels();
        } catch (Exception e) {
            Log.e("RegisterPushChannelsService", "Failed to register push channels", e);
        }
    }
}
