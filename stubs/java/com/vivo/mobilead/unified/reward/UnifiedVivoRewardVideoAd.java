// Stand-in for the vivo ads SDK's UnifiedVivoRewardVideoAd. loadAd fills when the params have a
// position id (else onAdFailed); showAd plays a loaded ad to its end (show, video start and
// completion, reward, close) once. Events arrive on the main thread, after the call returns.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean ready;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        post(() -> {
            String posId = params != null ? params.getPositionId() : null;
            if (posId == null || posId.isEmpty()) {
                listener.onAdFailed(new VivoAdError(2, "position id is empty"));
                return;
            }
            ready = true;
            listener.onAdReady();
            if (mediaListener != null) mediaListener.onVideoCached();
        });
    }

    public void showAd(Activity activity) {
        post(() -> {
            if (!ready || activity == null) {
                listener.onAdFailed(new VivoAdError(3, "ad is not ready"));
                return;
            }
            ready = false;
            listener.onAdShow();
            if (mediaListener != null) mediaListener.onVideoStart();
            if (mediaListener != null) mediaListener.onVideoCompletion();
            listener.onRewardVerify();
            listener.onAdClose();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
