/*
 * Static helpers that read display density, the first configured locale, telephony country codes,
 * build fields and installed packages, and set immersive flags on an activity window. They keep no
 * state of their own.
 */
package com.lorriria.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.Locale;

/**
 * Screen, locale and device facts the boot reports.
 */
public class PhoneUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive sizes: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getSystemLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Joins language and region with a hyphen: en and US give "en-US"; a locale with no region
        // gives just "en".
        return locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-" + locale.getCountry());
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Yields an empty string instead of null when there is no telephony service or no SIM
        // country.
        return tm != null && tm.getSimCountryIso() != null ? tm.getSimCountryIso() : "";
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getNetworkCountryIso() != null ? tm.getNetworkCountryIso() : "";
    }

    /** An emulator build: generic fingerprint, emulator model or the goldfish/ranchu hardware. */
    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Any installed package answers; a missing one throws NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideVirtualNavigation(Activity activity) {
        // Sticky immersive lets a swipe show the bars for a moment before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
