// Stand-in for the TopOn (AnyThink) SDK's ATRewardVideoAd. load() fills when a placement id is
// given; show() plays a loaded ad to its end (start, end, reward, close). Events arrive on the main
// thread, after the call returns.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

/**
 * No network or ad-source bidding runs: each load with an id fills at once, show never reports
 * clicks, reward failure or again-play events, and the context and download listener are ignored.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoExListener listener;
    private ATAdSourceStatusListener sourceListener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceListener = listener;
    }

    public void setAdDownloadListener(Object listener) {
    }

    public void load() {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                ready = false;
                if (listener != null) listener.onRewardedVideoAdFailed(new AdError("10004", "invalid placement"));
                return;
            }
            ATAdInfo info = new ATAdInfo(placementId);
            if (sourceListener != null) sourceListener.onAdSourceAttempt(info);
            ready = true;
            if (sourceListener != null) sourceListener.onAdSourceLoadFilled(info);
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        post(() -> {
            ATAdInfo info = new ATAdInfo(placementId);
            if (!ready || activity == null) {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("4002", "no ad ready or no activity"), info);
                return;
            }
            ready = false;
            if (listener != null) listener.onRewardedVideoAdPlayStart(info);
            if (listener != null) listener.onRewardedVideoAdPlayEnd(info);
            if (listener != null) listener.onReward(info);
            if (listener != null) listener.onRewardedVideoAdClosed(info);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
