package com.bytedance.ads.convert.event;

import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ocean Engine conversion SDK event reporter (com.bytedance.ads.convert). Nothing
 * is sent: each event is recorded as {"event": name, "params": {...}} and reported to the lifecycle
 * callback as sent, with a request id made from its position; before init it is dropped.
 */
public class ConvertReportHelper {
    private static final String TAG = "ConvertReportHelper";
    public static final List<JSONObject> events = new ArrayList<>();

    public static void onEventV3(String eventName, JSONObject params) {
        record(eventName, params);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess);
        } catch (JSONException ignored) {
        }
        record("register", params);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_number", contentNumber);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("is_success", isSuccess);
            params.put("currency_amount", currencyAmount);
        } catch (JSONException ignored) {
        }
        record("purchase", params);
    }

    private static void record(String eventName, JSONObject params) {
        Log.i(TAG, eventName + " " + params);
        BDConvertConfig config = BDConvert.INSTANCE.getConfig();
        if (config == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("params", params);
        } catch (JSONException ignored) {
        }
        events.add(event);
        BDConvertLifecycleCallback callback = config.getLifecycleCallback();
        if (callback != null) {
            callback.onEventSendSuccess(eventName, "req-" + events.size());
        }
    }
}
