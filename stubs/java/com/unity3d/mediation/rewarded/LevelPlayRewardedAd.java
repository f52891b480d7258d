// Stand-in for the Unity LevelPlay SDK's LevelPlayRewardedAd. loadAd fills when an ad unit id is
// given; showAd plays a loaded ad to its end (displayed, rewarded, closed) once, on the default
// placement. Events go to the listener set at the time they fire, on the main thread, after the
// call returns.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayRewardedAd {
    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;
    private boolean ready;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, "ad unit id is empty"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(new LevelPlayAdInfo(adUnitId, null));
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        post(() -> {
            LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "default");
            if (!ready || activity == null) {
                if (listener != null) listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, "ad is not ready"), info);
                return;
            }
            ready = false;
            if (listener != null) listener.onAdDisplayed(info);
            if (listener != null) listener.onAdRewarded(new LevelPlayReward(), info);
            if (listener != null) listener.onAdClosed(info);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
