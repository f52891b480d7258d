package com.gd.sdk.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the GD AppsFlyer wrapper: no attribution, no invite links. */
public final class GDAppsFlyer {
    private GDAppsFlyer() {
    }

    public interface BuildInviteLinkListener {
        void onResult(boolean isSuccess, String url, String message);
    }

    public static void init(Context context) {
    }

    /** Answers on the main thread that no link was made. */
    public static void buildInviteLink(Context context, String userId, String serverCode, String roleId, String roleName,
                                       String eventKey, String eventValue, String channel, String machineId,
                                       BuildInviteLinkListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(false, null, "invite links are not available"));
    }
}
