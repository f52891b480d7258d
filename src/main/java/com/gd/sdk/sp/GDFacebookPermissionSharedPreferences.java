package com.gd.sdk.sp;

import android.content.Context;

import com.gd.gdlib.sp.GDSharedPreferences;

/** The Facebook read permissions the config asks for, as a comma list ("" for none). */
public class GDFacebookPermissionSharedPreferences extends GDSharedPreferences {
    public GDFacebookPermissionSharedPreferences(Context context) {
        super(context, "gd_config");
    }

    public String getFacebookPermission() {
        return sp.getString("facebook_permission", "");
    }
}
