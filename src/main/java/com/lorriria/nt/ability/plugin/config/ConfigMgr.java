package com.lorriria.nt.ability.plugin.config;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Typed config the game keeps while the app runs: each type holds key/value pairs.
 */
public class ConfigMgr {
    private static final ConfigMgr instance = new ConfigMgr();
    private final LinkedHashMap<String, HashMap<String, Object>> configs = new LinkedHashMap<>();

    public interface OnPackInitCallBack {
        void onResult(String content);

        void failed(String message);
    }

    public static ConfigMgr getInstance() {
        return instance;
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
        return "";
    }

    public synchronized void refreshCfg(String type) {
        if (!TextUtils.isEmpty(type) && !configs.containsKey(type)) {
            configs.put(type, new HashMap<>());
        }
    }

    /** Hands every type's config over as one JSON object. */
    public void packInit(Activity activity, OnPackInitCallBack callBack) {
        String content;
        synchronized (this) {
            content = new Gson().toJson(configs);
        }
        callBack.onResult(content);
    }
}
