package com.lorriria.nt.ability.plugin.bi_report;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the timing and outcome of the config requests for reporting. It never throws: the HTTP
 * code calls it inside its own success path.
 */
public class RequestReportMgr {
    private static final String TAG = "RequestReportMgr";
    private static RequestReportMgr instance;
    private final List<String> records = new ArrayList<>();

    public static synchronized RequestReportMgr getInstance(Context context) {
        if (instance == null) {
            instance = new RequestReportMgr();
        }
        return instance;
    }

    /** A finished request; timeMs is when it was sent or answered. */
    public void addRequest(Context context, long timeMs, Request request, Response response) {
        add("request", timeMs, request, response);
    }

    /** Any request outcome; response is null when the request failed without an answer. */
    public void addNewRequest(Context context, long timeMs, Request request, Response response) {
        add("newRequest", timeMs, request, response);
    }

    private synchronized void add(String kind, long timeMs, Request request, Response response) {
        String record = kind + " " + timeMs + " " + (request != null ? request.url() : null)
                + " " + (response != null ? response.code() : "no_response");
        records.add(record);
        Log.d(TAG, record);
    }
}
