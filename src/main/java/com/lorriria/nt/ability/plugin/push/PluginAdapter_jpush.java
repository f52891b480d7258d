package com.lorriria.nt.ability.plugin.push;

import android.content.Context;

import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginAdapter;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush channel. ModoJPushMessageReceiver puts registration ids on jPushEmitter as "onConnected";
 * this adapter hands them to the game as its "onConnected" event.
 */
public class PluginAdapter_jpush extends PluginAdapter<Plugin_push> {

    public static Emitter jPushEmitter = new Emitter();

    public PluginAdapter_jpush() {
        classPath2CheckEnabled = "cn.jpush.android.api.JPushInterface";

        name = "jpush";
        version = "1.0.0";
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
    }
}
