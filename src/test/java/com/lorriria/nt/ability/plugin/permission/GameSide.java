package com.lorriria.nt.ability.plugin.permission;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.lorriria.cocos.GameMessages;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.communication.Channel;

import java.util.List;

/** The game's end of the bridge: sends calls as the script would and keeps every reply and event. */
public class GameSide extends Channel {
    private final GameMessages received = new GameMessages();
    private int lastId;

    /** Starts the plugins on the activity's application and joins this channel to them. */
    public static GameSide join(Activity activity) {
        PluginMgr.getInstance().init(activity.getApplication(), false, () -> "device", () -> "pack");
        JsWrapper.getInstance().init(activity);
        GameSide game = new GameSide();
        JsWrapper.getInstance().channelMgr.register(game);
        return game;
    }

    /** Sends one call and returns its id. */
    public int call(String plugin, String adapter, String api, String data) {
        lastId++;
        onReceive("{\"id\":" + lastId + ",\"plugin\":\"" + plugin + "\",\"adapter\":\"" + adapter
                + "\",\"api\":\"" + api + "\",\"data\":" + data + "}", new ExtInfo());
        return lastId;
    }

    /** The reply to call id, or null if none came. */
    public JsonObject reply(int id) {
        return received.reply(id);
    }

    public List<JsonObject> events(String event) {
        return received.events(event);
    }

    /** Waits up to 10 s for an event whose data.type is type (sent from a worker thread). */
    public JsonObject awaitEvent(String event, String type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (JsonObject message : events(event)) {
                if (type.equals(message.getAsJsonObject("data").get("type").getAsString())) {
                    return message;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Override
    public void send(String body, ExtInfo info) {
        received.receive(body);
    }
}
