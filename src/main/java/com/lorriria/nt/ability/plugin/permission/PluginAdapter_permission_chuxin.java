/*
 * Provides the "chuxin" permission adapter, which exposes only notificationPermissionRequest. That
 * call runs the GD SDK's notification prompt inside GDSDKManager.executeWithSDK and reports 1 when
 * permission is granted or 0 when it is declined. onInit also subscribes to the global
 * permission-result event and passes the next result to mCallback when one is set.
 */
package com.lorriria.nt.ability.plugin.permission;

import android.app.Activity;
import android.content.Context;

import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.basic.Msg_basic;
import com.lorriria.nt.ability.plugin.sdk.GDSDKManager;

public class PluginAdapter_permission_chuxin extends PluginAdapter<Plugin_permission> {
    private static final String TAG = "PluginAdapter_permission_chuxin";
    private Callback<Plugin_permission.Result_request> mCallback;

    public PluginAdapter_permission_chuxin() {
        name = "chuxin";
        version = "1.0.0";

        apiList.add("notificationPermissionRequest");
    }


    @Override
    protected void onInit(Context context) {
        super.onInit(context);

        Core.emitter.on(
                ActivityEvent.Data_onRequestPermissionsResult.EVENT,
                new Emitter.Listener<ActivityEvent.Data_onRequestPermissionsResult>() {
                    @Override
                    public void onEvent(String event, ActivityEvent.Data_onRequestPermissionsResult data, Emitter emitter) {
                        try {
                            // mCallback is cleared after its one success, so a pending request
                            // gets at most one result even if several events arrive.
                            if (mCallback != null) {
                                mCallback.success(new Plugin_permission.Result_request(data));
                                mCallback = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


    public void notificationPermissionRequest(Activity activity, Plugin_permission.Opt_notificationPermissionRequest data, final Callback<Plugin_permission.Result_notificationPermissionRequest> callback) {
        // The SDK prompt is reached only through this lambda; executeWithSDK is also given the
        // callback and a Msg_basic factory.
        GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
            GDSDK.valvivikNotificationPermissionRequest(activity, new GDNotificationPermissionRequestListener() {
                @Override
                public void onGranted() {
                    // A null callback is tolerated: the prompt still runs, but the outcome is
                    // dropped.
                    if (callback != null) {
                        callback.success(new Plugin_permission.Result_notificationPermissionRequest(1));
                    }
                }

                @Override
                public void onDeclined() {
                    // A decline is reported through success with value 0, not through fail, so
                    // callers must read the value to tell the two outcomes apart.
                    if (callback != null) {
                        callback.success(new Plugin_permission.Result_notificationPermissionRequest(0));
                    }
                }
            });
        }, Msg_basic::new);
    }
}
