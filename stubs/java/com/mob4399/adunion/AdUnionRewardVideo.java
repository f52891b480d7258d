// Stand-in for the 4399 AdUnion SDK's AdUnionRewardVideo. It starts loading when built and fills
// when a unit id is given; show plays a loaded ad to its end (show, complete, closed) once. Events
// arrive on the main thread, after the call returns.
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo {
    private final OnAuRewardVideoAdListener listener;
    private boolean ready;

    public AdUnionRewardVideo(Activity activity, String unitId, OnAuRewardVideoAdListener listener) {
        this.listener = listener;
        post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onVideoAdFailed("unit id is empty");
            } else {
                ready = true;
                listener.onVideoAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        post(() -> {
            if (!ready) {
                return;
            }
            ready = false;
            listener.onVideoAdShow();
            listener.onVideoAdComplete();
            listener.onVideoAdClosed();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
