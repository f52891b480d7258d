/*
 * Parses each message that arrives on a channel and hands its plugin, adapter, api and data to
 * PluginMgr.run with the current activity. The Callback's answer is written as a reply carrying
 * the same id. Adapters' events go the other way, through sendEvent to all channels. init has to
 * be called with the activity first; before that, or after the activity has been collected, apis
 * get a null activity.
 */
package com.lorriria.nt.ability;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.communication.Channel;
import com.lorriria.nt.ability.communication.ChannelMgr;

import java.lang.ref.WeakReference;

/**
 * Joins the channels to PluginMgr. A game message is
 * {@code {"id":1,"plugin":"storage","adapter":"default","api":"getItem","data":{...}}}; the reply,
 * sent back on the channel it came from, is {@code {"id":1,"ok":true,"code":"0","msg":null,"data":...}}
 * with code "0" on success, or ok false and the failure's code, msg and ext as data (a failure's
 * code may be "0" too). org.json values go out as plain JSON wherever they sit. An adapter's event goes to
 * every channel as {@code {"event":"...","plugin":"...","adapter":"...","data":...}}.
 */
public class JsWrapper {
    private static final String TAG = "JsWrapper";
    private static final JsWrapper instance = new JsWrapper();
    public static final String SUCCESS = "0";

    /**
     * Holds the channels that sendEvent broadcasts to.
     */
    public ChannelMgr channelMgr = new ChannelMgr();
    /**
     * These adapters reparse the text of JSONObject and JSONArray values into real JSON, so Gson
     * does not reflect over their inner fields.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(org.json.JSONObject.class, (JsonSerializer<Object>) (src, type, context) -> JsonParser.parseString(src.toString()))
            .registerTypeHierarchyAdapter(org.json.JSONArray.class, (JsonSerializer<Object>) (src, type, context) -> JsonParser.parseString(src.toString()))
            .create();
    /**
     * Weak, so the wrapper does not keep a destroyed activity alive.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static JsWrapper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void onReceive(Channel channel, String body, Channel.ExtInfo info) {
        JsonObject message;
        try {
            message = gson.fromJson(body, JsonObject.class);
        } catch (Exception e) {
            Log.e(TAG, "not a message: " + body, e);
            return;
        }
        // Gson returns null for an empty body.
        if (message == null) {
            return;
        }
        // Echoed as it came, number or string; a missing id becomes JSON null in the reply.
        Object id = message.has("id") ? message.get("id") : null;
        PluginMgr.getInstance().run(activityRef.get(), text(message, "plugin"), text(message, "adapter"), text(message, "api"),
                message.get("data"), new Callback<Object>() {
                    @Override
                    protected void onHandler(Msg msg, Object data) {
                        JsonObject reply = new JsonObject();
                        reply.add("id", gson.toJsonTree(id));
                        reply.addProperty("ok", msg == null);
                        reply.addProperty("code", msg == null ? SUCCESS : msg.code);
                        reply.addProperty("msg", msg == null ? null : msg.msg);
                        // On failure, data carries msg.ext, which is null for a Msg built without
                        // ext.
                        reply.add("data", toJson(msg == null ? data : msg.ext));
                        channel.send(reply.toString(), info);
                    }
                });
    }

    void sendEvent(String plugin, String adapter, String event, Object data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.addProperty("plugin", plugin);
        message.addProperty("adapter", adapter);
        message.add("data", toJson(data));
        channelMgr.broadcast(message.toString());
    }

    private JsonElement toJson(Object data) {
        try {
            return gson.toJsonTree(data);
        } catch (Exception e) {
            Log.e(TAG, "data not sendable: " + data, e);
            // Falls back to the value's toString as a JSON string, so the reply or event is still
            // sent.
            return gson.toJsonTree(String.valueOf(data));
        }
    }

    private static String text(JsonObject message, String key) {
        // A missing key or a non-primitive value gives null, which run turns into "default" for
        // the adapter; a number such as 5 gives "5".
        return message.has(key) && message.get(key).isJsonPrimitive() ? message.get(key).getAsString() : null;
    }
}
