package ru.rustore.sdk.pushclient.messaging.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage;

/**
 * Stand-in for the RuStore push SDK's messaging service (ru.rustore.sdk.pushclient). Nothing is
 * delivered to it here; tests call the hooks directly.
 */
public class RuStoreMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
