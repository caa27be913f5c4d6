/*
 * Receives push messaging callbacks. On creation it gets its event bus from the app component, and
 * each refreshed token is logged and then posted on that bus wrapped in a StringValue.
 */
package com.brivetor.countdownplus.services;

import com.brivetor.countdownplus.app.App;
import timber.log.Timber;
import com.brivetor.countdownplus.app.StringValue;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Service for FCM push messages
 */
public class PushNotificationService extends FirebaseMessagingService {

    EventBus eventBus;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection follows super.onCreate, so the bus is set before later callbacks use it.
        App.from(this)
                .getAppComponent()
                .injectPushNotificationService(this);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData();
        remoteMessage.getMessageType();
        remoteMessage.getMessageId();
        remoteMessage.getFrom();
    }


    @Override
    public void onNewToken(String refreshedToken) {
        Timber.i("Refreshed Push Token: %s", refreshedToken);

        // A null token is still logged but never posted, so subscribers only receive non-null
        // values.
        if(refreshedToken != null) {
            eventBus.post(new StringValue(refreshedToken));
        }
    }
}
