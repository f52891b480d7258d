package com.lorriria.nt.ability.plugin.push;

import com.gd.fcmpush.GDFirebaseMessagingService;
import com.lorriria.core.Emitter;

/**
 * FCM service. A new token goes out on the static emitter as "onNewToken"; PluginAdapter_firebase
 * hands it to the game.
 */
public class FCMMessagingService extends GDFirebaseMessagingService {

    public static Emitter emitter = new Emitter();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        emitter.emit("onNewToken", token);
    }
}
