package com.lorriria.nt.ability.plugin.push;

import android.app.Activity;
import android.content.Context;

import com.lorriria.core.Callback;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginAdapter;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush channel. ModoJPushMessageReceiver puts registration ids on jPushEmitter as "onConnected";
 * this adapter hands them to the game. init answers with the current registration id.
 */
public class PluginAdapter_jpush extends PluginAdapter<Plugin_push> {

    public static Emitter jPushEmitter = new Emitter();

    public PluginAdapter_jpush() {
        classPath2CheckEnabled = "cn.jpush.android.api.JPushInterface";

        name = "jpush";
        version = "1.0.0";

        apiList.add("init");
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

    public void init(Activity activity, Plugin_push.Opt_init data, Callback<Plugin_push.Result_init> callback) {
        callback.success(new Plugin_push.Result_init(JPushInterface.getRegistrationID(context)));
    }
}
