/*
 * Serves the storage plugin's getItem and setItem from one private SharedPreferences file named by
 * PREFS. Both methods reject a null opt or an empty key through callback.fail with code
 * "key_empty" before touching storage. setItem writes with apply, so its success callback runs
 * before the write reaches disk, while a getItem that follows already reads the new value from the
 * in-memory preferences.
 */
package com.lorriria.nt.ability.plugin.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * Keeps the game's values in SharedPreferences. A key never set reads as an empty value.
 */
public class PluginAdapter_storage_default extends PluginAdapter<Plugin_storage> {
    private static final String PREFS = "plugin_storage";

    public PluginAdapter_storage_default() {
        name = "default";
        version = "1.0.0";
        apiList.add("getItem");
        apiList.add("setItem");
    }

    public void getItem(Activity activity, Plugin_storage.Opt_getItem opt, Callback<Plugin_storage.Result_getItem> callback) {
        if (opt == null || TextUtils.isEmpty(opt.key)) {
            callback.fail(new Msg("key_empty", "getItem needs a key"));
            return;
        }
        // A key that was never set answers "" instead of failing, so the game cannot tell a
        // missing key from one stored as "".
        callback.success(new Plugin_storage.Result_getItem(prefs().getString(opt.key, "")));
    }

    public void setItem(Activity activity, Plugin_storage.Opt_setItem opt, Callback<Plugin_storage.Result_setItem> callback) {
        if (opt == null || TextUtils.isEmpty(opt.key)) {
            callback.fail(new Msg("key_empty", "setItem needs a key"));
            return;
        }
        // putString with a null value removes the key, so a later getItem for it answers "".
        prefs().edit().putString(opt.key, opt.value).apply();
        callback.success(new Plugin_storage.Result_setItem(1));
    }

    /**
     * Looked up on every call; MODE_PRIVATE keeps the file readable by this app only.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
