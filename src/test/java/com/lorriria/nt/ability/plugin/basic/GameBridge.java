package com.lorriria.nt.ability.plugin.basic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorriria.cocos.GameMessages;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.communication.Channel;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's side of the bridge: sends calls as the game does and keeps what comes back. */
class GameBridge extends Channel {
    final GameMessages received = new GameMessages();
    private int nextId;

    static GameBridge open(Activity activity) {
        JsWrapper.getInstance().init(activity);
        GameBridge bridge = new GameBridge();
        JsWrapper.getInstance().channelMgr.register(bridge);
        return bridge;
    }

    @Override
    public void send(String body, ExtInfo info) {
        received.receive(body);
    }

    /** Calls basic/default api with data (JSON); the reply, or null when none came. */
    JsonObject call(String api, String data) {
        int id = ++nextId;
        onReceive("{\"id\":" + id + ",\"plugin\":\"basic\",\"adapter\":\"default\",\"api\":\"" + api + "\",\"data\":" + data + "}", new ExtInfo());
        shadowOf(Looper.getMainLooper()).idle();
        return reply(id);
    }

    JsonObject reply(int id) {
        return received.reply(id);
    }

    /** The data of a successful reply. */
    JsonObject data(String api, String data) {
        JsonObject reply = call(api, data);
        if (!"0".equals(reply.get("code").getAsString()) || !reply.get("msg").isJsonNull()) {
            throw new AssertionError(api + " failed: " + reply);
        }
        return reply.getAsJsonObject("data");
    }

    int status(String api, String data) {
        return data(api, data).get("status").getAsInt();
    }

    /** Events that reached the game, by adapter name. */
    List<String> eventAdapters(String event) {
        List<String> adapters = new ArrayList<>();
        for (JsonObject message : received.events(event)) {
            adapters.add(message.get("adapter").getAsString());
        }
        return adapters;
    }
}
