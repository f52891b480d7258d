/*
 * Exposes the member center, local info, store review and customer service screens of the GD SDK
 * to the plugin framework. Every API passes the activity, the callback, a lambda that makes the
 * GDSDK call, and the Msg_basic constructor to GDSDKManager.executeWithSDK. onInit subscribes to
 * the core back-button and resume events and re-emits them from this adapter as "onBackButton" and
 * "onAppResume". That forwarding only starts after onInit has run.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.ValvivikCommentListener;
import com.gd.sdk.listener.ValvivikLocalInfoListener;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.sdk.GDSDKManager;
import com.lorriria.view.RootView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginAdapter_basic_chuxin extends PluginAdapter<Plugin_basic> {
    private final static String TAPTAP_PACKAGE = "com.taptap";
    private String TAG = "PluginAdapter_basic";
    private ExecutorService mExecutorService;

    public PluginAdapter_basic_chuxin() {
        this.name = "chuxin";
        this.version = "1.0.0";
        apiList.add("showMemberCenter");
        apiList.add("getLocalInfo");
        apiList.add("storeReview");
        apiList.add("openCs");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);

        // Each back-button event from Core.emitter is passed to onBackButton, which subclasses can
        // override.
        Core.emitter.on(ActivityEvent.Data_onBackButton.EVENT, new Emitter.Listener<ActivityEvent.Data_onBackButton>() {
            @Override
            public void onEvent(String event, ActivityEvent.Data_onBackButton data, Emitter emitter) {
                onBackButton(data.activity, data.keyCode, data.event);
            }
        });

        // Every activity resume becomes a plain "onAppResume" emit with no data.
        Core.emitter.on(Core.ON_RESUME, new Emitter.Listener<Activity>() {
            @Override
            public void onEvent(String event, Activity activity, Emitter emitter) {
                emit("onAppResume");
            }
        });


        this.mExecutorService = Executors.newFixedThreadPool(5);

    }

    /**
     * The activity, key code and event are ignored here, and only the event name is emitted.
     */
    protected void onBackButton(Activity activity, int keyCode, KeyEvent event) {
        emit("onBackButton");
    }


    public void showMemberCenter(Activity activity, Plugin_basic.Opt_showMemberCenter opt,
                                 final Callback<Plugin_basic.Result_showMemberCenter> callback) {
        // The member center gets a listener that emits a RootView restart for the current activity
        // class. Success with 1 is reported as soon as the center is opened, not when that restart
        // happens.
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
            GDSDK.valvivikMemberCenter(activity, () -> {
                RootView.emitter.emit(RootView.Data_restart.EVENT, new RootView.Data_restart(activity,
                        activity.getClass().getName(), ""));
            });
            if (callback != null) {
                callback.success(new Plugin_basic.Result_showMemberCenter(1));
            }
        }, Msg_basic::new);
    }

    public void getLocalInfo(Activity activity, Plugin_basic.Opt_getLocalInfo opt,
                             final Callback<Plugin_basic.Result_getLocalInfo> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
            // The SDK's local info map is passed through unchanged. A failure message is prefixed,
            // so "timeout" becomes "error:timeout".
            GDSDK.valvivikLocalInfo(activity, new ValvivikLocalInfoListener() {
                @Override
                public void onLocalInfo(HashMap<String, Object> data) {
                    if (callback != null) {
                        callback.success(new Plugin_basic.Result_getLocalInfo(data));
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (callback != null) {
                        callback.fail(new Msg_basic("error:" + msg));
                    }
                }
            });
        }, Msg_basic::new);
    }

    public void storeReview(Activity activity, Plugin_basic.Opt_storeReview opt,
                            final Callback<Plugin_basic.Result_storeReview> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
            // The review listener has only onFinish, so this API can only report success with 1
            // once the flow ends.
            GDSDK.valvivikAppReview(activity, new ValvivikCommentListener() {
                @Override
                public void onFinish() {
                    Log.i(TAG, "onFinish: API調用流程結束");
                    if (callback != null) {
                        callback.success(new Plugin_basic.Result_storeReview(1));
                    }
                }
            });
        }, Msg_basic::new);
    }

    public void openCs(Activity activity, Plugin_basic.Opt_openCs opt,
                       final Callback<Plugin_basic.Result_openCs> callback) {
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
            // Success is reported right after the customer service view is shown.
            GDSDK.valvivikCs(activity).show();
            if (callback != null) {
                callback.success(new Plugin_basic.Result_openCs(1));
            }
        }, Msg_basic::new);
    }

}
