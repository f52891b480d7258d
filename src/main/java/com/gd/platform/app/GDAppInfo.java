package com.gd.platform.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.gdlib.sp.GDSharedPreferences;
import com.gd.platform.dto.GDBindingUserRecord;
import com.google.gson.Gson;

import java.util.UUID;

/** Device id, and the role and bound accounts stored per user. */
public class GDAppInfo {
    private static final GDAppInfo INSTANCE = new GDAppInfo();

    public static GDAppInfo getInstance() {
        return INSTANCE;
    }

    /** ANDROID_ID, or a random id made once and kept when the device gives none. */
    public String getMachineID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences store = new Store(context).prefs();
        id = store.getString("machine_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("machine_id", id).apply();
        }
        return id;
    }

    /** The role last saved for the user; its fields are null when none was saved. */
    public GDRoleIdInfo getRoleInfo(Context context, String userId) {
        String json = new Store(context).prefs().getString("role_" + userId, null);
        return json == null ? new GDRoleIdInfo(null, null) : new Gson().fromJson(json, GDRoleIdInfo.class);
    }

    public void saveRoleInfo(Context context, String userId, GDRoleIdInfo role) {
        new Store(context).prefs().edit().putString("role_" + userId, new Gson().toJson(role)).apply();
    }

    /** The accounts bound to the user, or null when none are stored. */
    public GDBindingUserRecord getUserBindingAccount(Context context, String userId) {
        String json = new Store(context).prefs().getString("binding_" + userId, null);
        return json == null ? null : new Gson().fromJson(json, GDBindingUserRecord.class);
    }

    public String getHostLineId(Activity activity) {
        return GDLib.getInstance().getConfigSP(activity).getLineId();
    }

    private static class Store extends GDSharedPreferences {
        Store(Context context) {
            super(context, "gd_app_info");
        }

        SharedPreferences prefs() {
            return sp;
        }
    }
}
