package com.gd.platform.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service server). Without the GD screen, asks Android for POST_NOTIFICATIONS directly (API 33+) and tells
 * the listener held by GDController the outcome.
 */
public class GdNotificationPermissionRequestActivity extends Activity {
    private static final int REQUEST_CODE = 206;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GdNotificationPermissionRequestActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            answer(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void answer(boolean granted) {
        GDNotificationPermissionRequestListener listener = GDController.getInstance().getGDNotificationPermissionRequestListener();
        if (listener != null) {
            if (granted) listener.onGranted();
            else listener.onDeclined();
        }
        finish();
    }
}
