package com.lorriria.nt.ability.plugin.bi_report;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the report records of the bundle and game-zip steps, in the order they happened.
 */
public class RNRequest {
    private static final String TAG = "RNRequest";
    private static RNRequest instance;
    private final List<RNRequestBean> records = new ArrayList<>();

    public static synchronized RNRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RNRequest();
        }
        return instance;
    }

    public synchronized void insert(RNRequestBean bean) {
        records.add(bean);
        Log.i(TAG, "insert " + new Gson().toJson(bean));
    }
}
