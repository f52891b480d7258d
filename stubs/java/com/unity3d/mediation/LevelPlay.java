// Stand-in for the Unity LevelPlay SDK's LevelPlay. init succeeds when the request has an app key,
// else fails; the answer arrives on the main thread, after the call returns.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LevelPlay {

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.getAppKey() == null || request.getAppKey().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError("app key is empty"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }

    public enum AdFormat {
        REWARDED
    }
}
