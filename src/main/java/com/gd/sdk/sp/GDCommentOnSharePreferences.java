package com.gd.sdk.sp;

import android.content.Context;

import com.gd.gdlib.sp.GDSharedPreferences;

/** The server's switch for the in-app review prompt; off until the config turns it on. */
public class GDCommentOnSharePreferences extends GDSharedPreferences {
    public GDCommentOnSharePreferences(Context context) {
        super(context, "gd_config");
    }

    public boolean getCommentOn() {
        return sp.getBoolean("comment_on", false);
    }

    public void saveCommentOn(boolean on) {
        sp.edit().putBoolean("comment_on", on).apply();
    }
}
