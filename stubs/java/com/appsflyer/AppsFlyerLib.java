package com.appsflyer;

import android.content.Context;

/** Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk). Nothing is sent. */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token) {
    }
}
