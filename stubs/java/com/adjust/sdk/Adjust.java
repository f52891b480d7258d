package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK 4.x entry point (com.adjust.sdk:adjust-android). Nothing is sent:
 * events and ad revenue are recorded in memory; the adid is made from the app token once the SDK
 * has been created, the Google ad id from the app's package.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    /** What was tracked, in order: AdjustEvent and AdjustAdRevenue objects. */
    public static final List<Object> tracked = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static String getAdid() {
        if (config == null || config.appToken == null) {
            return null;
        }
        return UUID.nameUUIDFromBytes(("adid:" + config.appToken).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + " " + event.callbackParameters);
        tracked.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency);
        tracked.add(adRevenue);
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        onDeviceIdsRead.onGoogleAdIdRead(UUID.nameUUIDFromBytes(("gaid:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString());
    }

    public static void addSessionCallbackParameter(String key, String value) {
        if (config != null) {
            config.sessionCallbackParameters.put(key, value);
        }
    }
}
