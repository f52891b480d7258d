/*
 * Shows short toasts from any thread by posting them to the main looper. Debug toasts depend on a
 * flag that openDebug sets and nothing here clears.
 */
package com.gd.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Map;

/** Toasts, posted to the main thread; debug toasts only once debug mode is opened. */
public final class GDToast {
    private static volatile boolean sDebug;

    private GDToast() {
    }

    public static void showToast(Context context, String message) {
        // Uses the application context so the posted toast holds no activity, which may be gone by
        // the time it runs.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
    }

    public static void openDebug(Context context) {
        sDebug = true;
    }

    public static void debugToast(Context context, String message) {
        if (sDebug) showToast(context, message);
    }

    public static void debugToast(Context context, String message, Map<String, String> params) {
        // params is appended through Map.toString, e.g. "Pay {item=gold}".
        if (sDebug) showToast(context, message + " " + params);
    }
}
