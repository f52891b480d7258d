package com.lorriria.nt.ability.plugin.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Typed config the game keeps on the device: each type holds key/value pairs, saved as one JSON
 * object under the type's name in SharedPreferences and read back at start and by refreshCfg.
 */
public class ConfigMgr {
    private static final String SP_NAME = "lorriria_cfg";
    private static final ConfigMgr instance = new ConfigMgr();
    private final LinkedHashMap<String, HashMap<String, Object>> configs = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private SharedPreferences sp;

    public interface OnPackInitCallBack {
        void onResult(String content);

        void failed(String message);
    }

    public static ConfigMgr getInstance() {
        return instance;
    }

    /** Reads every saved type back from the device. */
    public synchronized void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        configs.clear();
        for (String type : sp.getAll().keySet()) {
            refreshCfg(type);
        }
    }

    public synchronized ArrayList<String> getAllCfgTypes() {
        return new ArrayList<>(configs.keySet());
    }

    public synchronized HashMap<String, Object> getCfg(String type) {
        HashMap<String, Object> cfg = configs.get(type);
        return cfg != null ? new HashMap<>(cfg) : new HashMap<>();
    }

    /** Returns "" when saved, otherwise why not. */
    public synchronized String saveCfg(String type, String key, Object data) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return "type and key are required";
        }
        HashMap<String, Object> cfg = configs.get(type);
        if (cfg == null) {
            cfg = new HashMap<>();
            configs.put(type, cfg);
        }
        cfg.put(key, data);
        if (sp != null) {
            sp.edit().putString(type, gson.toJson(cfg)).apply();
        }
        return "";
    }

    /** Reads the type back from the device; a type never saved starts empty. */
    public synchronized void refreshCfg(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String saved = sp != null ? sp.getString(type, null) : null;
        if (saved != null) {
            configs.put(type, gson.fromJson(saved, new TypeToken<HashMap<String, Object>>() {
            }.getType()));
        } else if (!configs.containsKey(type)) {
            configs.put(type, new HashMap<>());
        }
    }

    /** Hands every type's config over as one JSON object. */
    public void packInit(Activity activity, OnPackInitCallBack callBack) {
        String content;
        synchronized (this) {
            content = gson.toJson(configs);
        }
        callBack.onResult(content);
    }
}
