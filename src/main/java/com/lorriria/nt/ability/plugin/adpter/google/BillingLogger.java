package com.lorriria.nt.ability.plugin.adpter.google;

import android.util.Log;

/**
 * The Google billing code's log, under one tag.
 */
public class BillingLogger {
    private static final String TAG = "GoogleBilling";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /** throwable may be null. */
    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
