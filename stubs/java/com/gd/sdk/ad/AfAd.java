package com.gd.sdk.ad;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/** Stand-in for the GD AppsFlyer ad-revenue tracker: revenue is logged. */
public final class AfAd {
    private AfAd() {
    }

    public static void adRevenue(Activity activity, String source, double revenue, Map<String, Object> params) {
        Log.d("AfAd", "ad revenue " + source + " " + revenue);
    }
}
