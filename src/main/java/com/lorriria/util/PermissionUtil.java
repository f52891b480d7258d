package com.lorriria.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * The activity receives this code in onRequestPermissionsResult and uses it to match the
     * result to request().
     */
    public static final int REQUEST_CODE = 9999;

    public static boolean check(Context context, String permission) {
        try {
            return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * True only if every permission is granted, so an empty array returns true. Any exception,
     * such as from a null array, returns false.
     */
    public static boolean check(Context context, String[] permissions) {
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean shouldShowRequestRationale(Activity activity, String permissionName) {
        try {
            return activity.shouldShowRequestPermissionRationale(permissionName);
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * The result arrives asynchronously in the activity's onRequestPermissionsResult, tagged with
     * REQUEST_CODE. A request that cannot be made (null or empty permissions) is logged and
     * answered there at once with empty arrays, as the system answers a cancelled request.
     */
    public static void request(Activity activity, String[] permissions) {
        try {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            activity.onRequestPermissionsResult(REQUEST_CODE, new String[0], new int[0]);
        }
    }
}
