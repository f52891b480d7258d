/*
 * Keeps the signed-in user as one Gson-encoded JSON string in the "gd_user" preference file, and
 * hands out a new config store on each call. Callers reach both through the single shared
 * instance.
 */
package com.gd.gdlib;

import android.content.Context;

import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.sp.GDConfigSharedPreferences;
import com.gd.gdlib.sp.GDSharedPreferences;
import com.google.gson.Gson;

/** The SDK config and the signed-in user, both kept in preferences. */
public class GDLib {
    private static final GDLib INSTANCE = new GDLib();
    private static final String KEY_USER = "user";

    public static GDLib getInstance() {
        return INSTANCE;
    }

    public GDConfigSharedPreferences getConfigSP(Context context) {
        return new GDConfigSharedPreferences(context);
    }

    /** The signed-in user, or null before sign-in and after logout. */
    public GDInfoUser getUserInfo(Context context) {
        String json = new UserStore(context).get();
        // A null entry in the store means there is no user; any stored string is decoded back into
        // a GDInfoUser.
        return json == null ? null : new Gson().fromJson(json, GDInfoUser.class);
    }

    public void saveUserInfo(Context context, GDInfoUser user) {
        // Saving null writes a null string, which the preferences editor treats as removing the
        // key, so getUserInfo then returns null; Logout depends on this.
        new UserStore(context).put(user == null ? null : new Gson().toJson(user));
    }

    private static class UserStore extends GDSharedPreferences {
        UserStore(Context context) {
            super(context, "gd_user");
        }

        String get() {
            return sp.getString(KEY_USER, null);
        }

        void put(String json) {
            sp.edit().putString(KEY_USER, json).apply();
        }
    }
}
