package com.gd.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the GD trackers (AppsFlyer, Firebase Analytics, Facebook App Events, TapDB): events
 * are logged.
 */
public final class GDAD {
    private static final String TAG = "GDAD";

    private GDAD() {
    }

    /** A host event by GDController code (1-5 lifecycle, 6 game event, 9 start game, ...). */
    public static void onEvent(Activity activity, int code, Map<String, Object> params) {
        Log.d(TAG, "event " + code + (params == null ? "" : " " + params.keySet()));
    }

    public static void adEnterPayment(Context context) {
        Log.d(TAG, "enter payment");
    }

    public static void adCreateRole(Activity activity, String roleId, String roleName) {
        Log.d(TAG, "create role " + roleId);
    }

    public static void adSaveRole(Activity activity, String roleId, String roleName, String level) {
        Log.d(TAG, "save role " + roleId + " level " + level);
    }

    public static void adGameEvent(Activity activity, String event, Map<String, Object> params) {
        Log.d(TAG, "game event " + event);
    }

    public static void adStartGame(Activity activity, String roleId, String roleName, String serverCode, String userId) {
        Log.d(TAG, "start game " + userId + " " + serverCode + " " + roleId);
    }
}
