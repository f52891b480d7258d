/*
 * Adapts Firebase Cloud Messaging to the push plugin. onInit initializes Firebase and re-emits
 * FCMMessagingService's "onNewToken" as this adapter's own event. It also watches
 * Core.ON_NEW_INTENT for intents carrying a "customData" extra; that value is remembered and
 * emitted as Core.NOTIFICATION_CLICK. init fetches the FCM token asynchronously and subscribes to
 * a topic if one is given. getPushData returns the last remembered customData, or "" if none has
 * arrived.
 */
package com.lorriria.nt.ability.plugin.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginAdapter;

public class PluginAdapter_firebase extends PluginAdapter<Plugin_push> {

    /**
     * Starts as "" so getPushData never returns null, even before any notification click.
     */
    private String customData = "";
    public PluginAdapter_firebase() {
        classPath2CheckEnabled = "com.google.firebase.messaging.FirebaseMessaging";

        name = "firebase";
        version = "1.0.1";

        apiList.add("init");
        apiList.add("getPushData");
    }

    @Override
    protected void onInit(Context context){
        super.onInit(context);

        Log.i("PluginAdapter_firebase", "------- onInit ");
        FirebaseApp.initializeApp(context);
        // 监听 FCM 推送来的 token，并且分发出去
        FCMMessagingService.emitter.on("onNewToken",new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String data, Emitter emitter) {
                emit("onNewToken",data);
            }
        });

        // 其他渠道的意图分发
        Core.emitter.on(Core.ON_NEW_INTENT, new Emitter.Listener<Core.Data_new_intent>() {
            @Override
            public void onEvent(String event, Core.Data_new_intent data, Emitter emitter) {
                // Intents without the extra leave customData unchanged, so getPushData keeps
                // returning the previous value.
                if (data.intent!= null && data.intent.getStringExtra("customData") != null) {
                    customData = data.intent.getStringExtra("customData");
                    Log.e("Core", "onNewIntent customData = " + customData);
                    emit(Core.NOTIFICATION_CLICK,customData);
                }
            }
        });
    }

    //自定义一些错误码
    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Code 1000 is what init passes through getSubMsgCodeByOriginCode when the token fetch
        // fails.
        mDefaultMsg.put(1000, "init_err");//添加自定义的状态码
    }

    public void init(Activity activity, Plugin_push.Opt_init data, Callback<Plugin_push.Result_init> callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure, fail receives code 1000 with the task exception's message, and success
            // is not called.
            if (!task.isSuccessful()) {
                // 获取 token 失败
                callback.fail(new Msg_push(getSubMsgCodeByOriginCode(1000), task.getException().getMessage()));
                return;
            }
            if (callback != null) {
                //订阅主题，用来一次性发消息给很多设备
                if (!TextUtils.isEmpty(data.topic)) {
                    // The subscription is not awaited, so success is reported with the token
                    // whether or not the subscription succeeds.
                    FirebaseMessaging.getInstance().subscribeToTopic(data.topic);
                }
                callback.success(new Plugin_push.Result_init(task.getResult()));
            }
        });
    }

    public void getPushData(Activity activity, Plugin_push.Opt_getPushData data, Callback<Plugin_push.Result_getPushData> callback) {
        Log.e("push","成功调用 --- result ： " + customData);

        // Returns the value held at call time. It is not cleared after reading, so repeated calls
        // return the same click data.
        callback.success(new Plugin_push.Result_getPushData(customData));
    }
}
