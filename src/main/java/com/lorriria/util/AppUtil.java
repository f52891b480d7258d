package com.lorriria.util;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Restarts the game: the app's launcher activity starts again in a fresh task, with the given
 * values as extras, and the current screen closes.
 */
public class AppUtil {

    public static void restartGame(Activity activity) {
        restartGame(activity, new HashMap<>());
    }

    public static void restartGame(Activity activity, HashMap<String, String> params) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in " + activity.getPackageName());
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
