// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open). Every answer comes on the main thread. Login gives
// the vivo account of this device (made from the app and the device), or the user's cancel when a test sets
// cancelLoginForTests; pay ends cancelled by the user (-1), unpaid; there are no missed orders; the exit dialog
// is cancelled.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    /** A test alone sets this: the next logins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        VivoAccountCallback callback = accountCallback;
        if (callback == null) {
            return;
        }
        if (cancelLoginForTests) {
            MAIN.post(callback::onVivoAccountLoginCancel);
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = id("vivo:" + activity.getPackageName() + ":" + device);
        MAIN.post(() -> callback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, id("vivo-token:" + openId)));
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

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        MAIN.post(callback::onExitCancel);
    }
}
