// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open). Every answer comes on the main thread. Login is cancelled by the
// user; pay ends cancelled by the user (-1), unpaid; there are no missed orders; the exit dialog
// is cancelled.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        VivoAccountCallback callback = accountCallback;
        if (callback != null) {
            MAIN.post(callback::onVivoAccountLoginCancel);
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        MAIN.post(() -> callback.onVivoPayResult(-1, new OrderResultInfo(payInfo.cpOrderNo, payInfo.orderAmount)));
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        MissOrderEventHandler handler = missOrderEventHandler;
        if (handler != null) {
            MAIN.post(() -> handler.process(new ArrayList<>()));
        }
    }

    public static void reportOrderComplete(List<String> cpOrderNumbers, boolean showToast) {
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        MAIN.post(callback::onExitCancel);
    }
}
