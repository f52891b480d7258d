package com.gd.gdlib.share;

import android.content.Context;

import com.gd.gdlib.sp.GDSharedPreferences;

/** The Firebase push token, kept for the SDK to hand to its push back end. */
public class GDFCMTokenShare extends GDSharedPreferences {
    public GDFCMTokenShare(Context context) {
        super(context, "gd_fcm");
    }

    public void save(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String get() {
        return sp.getString("token", null);
    }
}
