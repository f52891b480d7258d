// Stand-in for the Xiaomi MiMo mediation SDK's MiMoNewSdk. init succeeds when an app id is given,
// else fails; the answer arrives on the main thread, after the call returns.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onFailed(-1);
            } else {
                listener.onSuccess();
            }
        });
    }
}
