package com.gd.gdlib.util;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** SDK debug log, written only once debug mode is opened (GDSDK.valvivikDebug). */
public final class GDDebug {
    private static final String TAG = "GDSDK_Debug";
    private static volatile boolean sOpen;

    private GDDebug() {
    }

    public static void openDebug(Context context) {
        sOpen = true;
    }

    public static boolean isOpen() {
        return sOpen;
    }

    /** The context may be null or a Service. */
    public static void debug(Context context, String message) {
        if (sOpen) Log.d(TAG, message);
    }

    /** Logs a call and its named values, each given as {name, value}. */
    public static void debugs(Context context, String method, Object[]... namedValues) {
        if (!sOpen) return;
        StringBuilder sb = new StringBuilder(method);
        for (Object[] pair : namedValues) {
            sb.append(' ').append(pair.length == 2 ? pair[0] + "=" + pair[1] : Arrays.toString(pair));
        }
        Log.d(TAG, sb.toString());
    }
}
