package com.lorriria.nt.ability.plugin.push;

import android.app.Activity;
import android.content.Context;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * Honor push channel. HonorMsgService puts tokens ("onNewToken") and the customData of a push
 * (Core.ON_NEW_INTENT, a String) on its emitter: tokens go to the game as "onNewToken", the data
 * is kept for getPushData and emitted as NOTIFICATION_CLICK.
 */
public class PluginAdapter_honor extends PluginAdapter<Plugin_push> {

    private String customData = "";

    public PluginAdapter_honor() {
        classPath2CheckEnabled = "com.hihonor.push.sdk.HonorMessageService";

        name = "honor";
        version = "1.0.0";

        apiList.add("getPushData");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        HonorMsgService.emitter.on("onNewToken", new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String data, Emitter emitter) {
                emit("onNewToken", data);
            }
        });
        HonorMsgService.emitter.on(Core.ON_NEW_INTENT, new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String data, Emitter emitter) {
                customData = data;
                emit(Core.NOTIFICATION_CLICK, customData);
            }
        });
    }

    /** The data of the last Honor push; "" until one arrived. */
    public void getPushData(Activity activity, Plugin_push.Opt_getPushData data, Callback<Plugin_push.Result_getPushData> callback) {
        callback.success(new Plugin_push.Result_getPushData(customData));
    }
}
