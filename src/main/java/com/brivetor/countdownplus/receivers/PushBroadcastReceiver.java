package com.brivetor.countdownplus.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brivetor.countdownplus.JsonParser;
import com.parse.jq;

/**
 * Receives a parse push notification and opens the URL included inside of it
 * unless it is blank, the app's main Activity will be started
 */
public class PushBroadcastReceiver extends jq {

    @Override
    protected void a(Context context, Intent intent) {
        final String jsonData = intent.getStringExtra("com.parse.Data");
        String uri = null;

        if (!TextUtils.isEmpty(jsonData)) {
            uri = (String) JsonParser.parse(jsonData).get("uri");
        }

        // If no URL was provided in the JSON, default to app's launch intent
        Intent uriIntent = null;

        try {
            if (TextUtils.isEmpty(uri)) {
                uriIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            } else {
                uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } catch (Exception e) {
            // handled by the fallback below
        } finally {
            if (uriIntent == null) {
                // fallback if we couldn't build the URI intent
                uriIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
            }
            uriIntent.putExtras(intent);
            context.startActivity(uriIntent);
        }
    }
}
