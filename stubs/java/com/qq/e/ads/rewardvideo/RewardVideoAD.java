// Stand-in for the Tencent GDT union SDK's RewardVideoAD. loadAD fills when a position id is given
// (ad loaded, then video cached); the ad is valid until shown; showAD plays it to its end (show,
// expose, complete, reward, close). Events arrive on the main thread, after the call returns.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onError(new AdError(-1, "position id is empty"));
                return;
            }
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD() {
        post(() -> {
            if (!valid) {
                listener.onError(new AdError(-2, "ad is not valid"));
                return;
            }
            valid = false;
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<String, Object>());
            listener.onADClose();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
