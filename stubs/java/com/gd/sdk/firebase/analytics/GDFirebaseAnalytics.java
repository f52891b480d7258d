package com.gd.sdk.firebase.analytics;

import android.content.Context;

/** Stand-in for the GD Firebase Analytics wrapper: nothing is sent. */
public class GDFirebaseAnalytics {
    private static final GDFirebaseAnalytics INSTANCE = new GDFirebaseAnalytics();

    public static GDFirebaseAnalytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
