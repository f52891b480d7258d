package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;

/**
 * Stand-in for the ttgame tob common SDK host (GBCommonSDK). Nothing is sent: init succeeds at once
 * for an activity that went through onCreate, and fails otherwise; the only service is DataLink.
 */
public class GBCommonSDK {
    private static Activity createdActivity;
    private static Activity gameActivity;

    public static void onCreate(Activity activity) {
        createdActivity = activity;
    }

    public static void init(Activity activity, InitCallback callback) {
        if (activity == null || activity != createdActivity) {
            callback.onFailed(-1, "onCreate was not called with this activity");
            return;
        }
        callback.onSuccess();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz.isInstance(DataLinkReportService.getInstance())) {
            return (T) DataLinkReportService.getInstance();
        }
        return null;
    }
}
