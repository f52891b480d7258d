package com.lorriria.cocos;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What reached the game's script over the bridge, in order: replies by call id, events by name. */
public class GameMessages extends CopyOnWriteArrayList<JsonObject> {

    public void receive(String body) {
        add(JsonParser.parseString(body).getAsJsonObject());
    }

    /** The first reply to call id, or null if none came. */
    public JsonObject reply(int id) {
        List<JsonObject> replies = replies(id);
        return replies.isEmpty() ? null : replies.get(0);
    }

    /** Every reply to call id (an api answers once). */
    public List<JsonObject> replies(int id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : this) {
            if (message.has("id") && message.get("id").getAsInt() == id) {
                found.add(message);
            }
        }
        return found;
    }

    public List<JsonObject> events(String event) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : this) {
            if (message.has("event") && event.equals(message.get("event").getAsString())) {
                found.add(message);
            }
        }
        return found;
    }
}
