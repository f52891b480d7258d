/*
 * Implements the "default" permission adapter: immediate checks of one permission and of the
 * rationale flag, an asynchronous permission request, and opening a settings screen. request
 * stores the caller's callback in mCallback and starts the system prompt, either on the given
 * activity or through RequestPermissionActivity. The answer arrives later as a
 * Data_onRequestPermissionsResult event on Core.emitter. The listener registered in onInit hands
 * that event to the stored callback once and then clears it, so onInit has to run before request
 * for results to arrive. Only one request can be pending, because a second request overwrites
 * mCallback.
 */
package com.lorriria.nt.ability.plugin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.util.PermissionUtil;

public class PluginAdapter_permission_default extends PluginAdapter<Plugin_permission> {

    private static final String TAG = "Plugin_permission";

    private Callback<Plugin_permission.Result_request> mCallback;

    public PluginAdapter_permission_default() {
        name = "default";
        version = "1.0.0";

        apiList.add("check");
        apiList.add("shouldShowRequestRationale");
        apiList.add("request");
        apiList.add("openPermissionSettings");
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
                            // Result_request wraps the whole event object; with no pending request
                            // the event is ignored, since the event is global and may come from
                            // any permission prompt.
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

    public void check(Activity activity, Plugin_permission.Opt_check data, final Callback<Plugin_permission.Result_check> callback) {
        // Answers at once through the callback, with no event round-trip, unlike request.
        boolean check = PermissionUtil.check(activity.getApplicationContext(), data.permission);
        callback.success(new Plugin_permission.Result_check(check));
    }

    public void shouldShowRequestRationale(Activity activity, Plugin_permission.Opt_shouldShowRequestRationale data, final Callback<Plugin_permission.Result_shouldShowRequestRationale> callback) {
        boolean result = PermissionUtil.shouldShowRequestRationale(activity, data.permission);
        callback.success(new Plugin_permission.Result_shouldShowRequestRationale(result));
    }

    public void request(Activity activity, Plugin_permission.Opt_request data, final Callback<Plugin_permission.Result_request> callback) {
        // The callback is stored before the prompt starts so that the later result event can find
        // it; this path never calls fail.
        mCallback = callback;
        Log.d("RequestPermission", "request: useNewActivity = " + data.useNewActivity);

        // With useNewActivity, RequestPermissionActivity asks from its own onCreate and emits the
        // result event itself. Otherwise PermissionUtil asks on the caller's activity, and the
        // result reaches mCallback only through the same Core.emitter event.
        if (data.useNewActivity) {
            RequestPermissionActivity.start(activity, data.permissions);
        } else {
            PermissionUtil.request(activity, data.permissions);
        }
    }

    /**
     * Answers status 1 when the asked screen opens, or 0 with the error when the app details
     * screen is opened instead.
     */
    public void openPermissionSettings(Activity activity, Plugin_permission.Opt_openPermissionSettings data, final Callback<Plugin_permission.Result_openPermissionSettings> callback) {
        try {
            Intent intent = new Intent();
            // The caller's action is used as given unless one of the branches below replaces it or
            // adds data.
            intent.setAction(data.permissionAction);

            // For ACTION_APP_NOTIFICATION_SETTINGS on API 26 and above, the package goes in
            // EXTRA_APP_PACKAGE. Below API 26 that screen is swapped for the app details screen
            // with a package URI.
            if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(data.permissionAction)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                }
            } else if (data.permissionAction.startsWith("android.settings") && !data.permissionAction.equals("android.settings.APPLICATION_DETAILS_SETTINGS")) {
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            }

            // NEW_TASK lets the settings screen start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callback.success(new Plugin_permission.Result_openPermissionSettings(1, ""));
        } catch (Exception e) {
            e.printStackTrace();
            // 保底处理
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The fallback always targets this app's details screen, whatever action was asked
            // for.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callback.success(new Plugin_permission.Result_openPermissionSettings(0, e.toString()));
        }
    }
}
