/*
 * Hosts a permission prompt in a separate activity. start puts the permission names into the
 * intent, and onCreate asks for them once. The system result is emitted on Core.emitter as a
 * Data_onRequestPermissionsResult event before the activity finishes. The default permission
 * adapter listens for that event to complete its pending request.
 */
package com.lorriria.nt.ability.plugin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorriria.core.Core;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.util.PermissionUtil;

public class RequestPermissionActivity extends Activity {

    private static final String TAG = "RequestPermission";
    private static final String KEY_PERMISSIONS = "permissions";

    public static void start(Context context, String[] permissions) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping the request on a recreated instance keeps the user from being asked twice.
        if (savedInstanceState != null) {
            // A request is already in progress; its result is delivered to this recreated instance.
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        PermissionUtil.request(this, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");
        // 触发权限请求回调事件
        Core.emitter.emit(
                ActivityEvent.Data_onRequestPermissionsResult.EVENT,
                new ActivityEvent.Data_onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        );

        // Finishing after the result returns the user to the screen that asked.
        finish();
    }
}
