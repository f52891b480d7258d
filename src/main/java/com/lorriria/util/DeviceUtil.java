/*
 * Static lookups of device and app facts, each read from the Android framework at call time with
 * no caching. Several of them answer "" or "none" instead of null when a value is missing. The
 * methods share no state, so they can be called in any order.
 */
package com.lorriria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app facts: ids, model, memory, screen, network and time zone.
 */
public class DeviceUtil {

    /** The Android id, which stays the same for this app on this device. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and this returns "" in that case.
        return id != null ? id : "";
    }

    public static String getAppVersionName(Context context) {
        try {
            // versionName is itself null when the manifest sets none; only a missing package falls
            // back to "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCpu() {
        // The first ABI is the device's preferred one, such as "arm64-v8a"; an empty list gives
        // "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Total memory in MB. */
    public static String getDeviceRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division truncates, so 8,000,000,000 bytes gives "7629".
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    public static int deviceWidth(Context context) {
        // These are the pixels of the current display metrics, which can leave out system bars and
        // so be less than the physical screen.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "wifi", "cellular", "ethernet", "other", or "none" without a network. */
    public static String getDeviceNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no capabilities for the active network, reads as "none".
        NetworkCapabilities caps = cm != null ? cm.getNetworkCapabilities(cm.getActiveNetwork()) : null;
        if (caps == null) {
            return "none";
        }
        // The checks run in this order, so a network that reports both wifi and cellular
        // transports answers "wifi".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    /** The offset from UTC, such as "GMT+08:00". */
    public static String getTimeZone() {
        // getOffset includes daylight saving at this instant; milliseconds divided by 60000 give
        // minutes, so 28,800,000 becomes 480, which formats as "GMT+08:00".
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        // The sign is taken before abs, so -330 minutes becomes "GMT-05:30" instead of putting a
        // minus on both the hours and the minutes.
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /** The zone's id, such as "Asia/Shanghai". */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isHuaweiDevice() {
        // The manufacturer is matched without regard to case, so "HUAWEI" and "HONOR" both count.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
