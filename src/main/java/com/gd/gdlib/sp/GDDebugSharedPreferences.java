/*
 * Records in the "gd_debug" file which SDK call was made for each checklist key, together with its
 * last value.
 */
package com.gd.gdlib.sp;

import android.content.Context;

/** The integration checklist: which required SDK calls the game has made, with their values. */
public class GDDebugSharedPreferences extends GDSharedPreferences {
    public static final String GD_NEW_ROLE = "gd_new_role";
    public static final String GD_NEW_ROLE_EXPLAIN = "valvivikNewRoleName";
    public static final String GD_EVENT = "gd_event";
    public static final String GD_EVENT_EXPLAIN = "valvivikEvent";

    public GDDebugSharedPreferences(Context context) {
        super(context, "gd_debug");
    }

    public void addRequiredMethod(String key, String explain, String value) {
        // Stores "explain:value" under the key, e.g. "valvivikEvent:level_up" under gd_event; a
        // later call with the same key overwrites it.
        sp.edit().putString(key, explain + ":" + value).apply();
    }

    public String getRequiredMethod(String key) {
        // Null means that call was never recorded.
        return sp.getString(key, null);
    }
}
