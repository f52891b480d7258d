package com.lorriria.nt.ability.plugin.push;

import android.app.Activity;
import android.content.Context;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginAdapter;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush channel. ModoJPushMessageReceiver puts registration ids on jPushEmitter as "onConnected";
 * this adapter hands them to the game as its "onConnected" event. The extras of a tapped JPush
 * notification (EXTRA_EXTRA of the intent that opens the launcher) are kept for getPushData and
 * emitted as NOTIFICATION_CLICK.
 */
public class PluginAdapter_jpush extends PluginAdapter<Plugin_push> {

    public static Emitter jPushEmitter = new Emitter();
    private String customData = "";

    public PluginAdapter_jpush() {
        classPath2CheckEnabled = "cn.jpush.android.api.JPushInterface";

        name = "jpush";
        version = "1.0.0";

        apiList.add("getPushData");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        JPushInterface.init(context);
        jPushEmitter.on("onConnected", new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String data, Emitter emitter) {
                emit("onConnected", data);
            }
        });
        Core.emitter.on(Core.ON_NEW_INTENT, new Emitter.Listener<Core.Data_new_intent>() {
            @Override
            public void onEvent(String event, Core.Data_new_intent data, Emitter emitter) {
                if (data.intent != null && data.intent.getStringExtra(JPushInterface.EXTRA_EXTRA) != null) {
                    customData = data.intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                    emit(Core.NOTIFICATION_CLICK, customData);
                }
            }
        });
    }

    /** The extras of the last tapped notification; "" until one was tapped. */
    public void getPushData(Activity activity, Plugin_push.Opt_getPushData data, Callback<Plugin_push.Result_getPushData> callback) {
        callback.success(new Plugin_push.Result_getPushData(customData));
    }
}
