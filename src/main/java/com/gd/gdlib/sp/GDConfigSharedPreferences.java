package com.gd.gdlib.sp;

import android.content.Context;

/** The SDK config that the start checks receive from the GD server. */
public class GDConfigSharedPreferences extends GDSharedPreferences {
    /** Guest sign-in only, until a config says otherwise. */
    public static final String DEFAULT_LOGIN_TYPE = "tourist";

    public GDConfigSharedPreferences(Context context) {
        super(context, "gd_config");
    }

    /** Comma list of the enabled sign-in types, e.g. "fb,account,line,google,tourist". */
    public String getLoginType() {
        return sp.getString("login_type", DEFAULT_LOGIN_TYPE);
    }

    public void saveLoginType(String loginType) {
        sp.edit().putString("login_type", loginType).apply();
    }

    /** The LINE channel id, or "" when the config has none. */
    public String getLineId() {
        return sp.getString("line_id", "");
    }
}
